/*
 * Two lock modes, exclusive and shared, with no further data.
 */
package com.jallalor.logic.utils;

public enum LockMode {
    EXCLUSIVE, SHARED
}
