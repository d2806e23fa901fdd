/*
 * Each state carries a fixed int code, 0 or 1, which getCode returns.
 */
package com.jallalor.logic;

/** The state of the core's packet loop, as jni_gvs reports it. */
public enum VpnState {
    STOPPED(0), RUNNING(1);

    private final int code;

    VpnState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
