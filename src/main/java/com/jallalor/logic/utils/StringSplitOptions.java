/*
 * Split options with fixed integer codes: NONE is 0, REMOVE_EMPTY_ENTRIES is 1.
 */
package com.jallalor.logic.utils;

public enum StringSplitOptions {
    NONE(0), REMOVE_EMPTY_ENTRIES(1);

    private int code;

    StringSplitOptions(int code){
        this.code=code;
    }

    public int getCode() {
        return code;
    }
}
