/*
 * A plain two-value enum; it carries no data or behaviour of its own.
 */
package com.jallalor;

/** How the app runs: with a licence, or in its trial. */
public enum ApplicationMode {
    LICENSED,
    TRIAL
}
