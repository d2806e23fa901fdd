/*
 * A plain data holder with public mutable fields and no checks; unset fields keep Java's defaults,
 * null for the strings and false for the flags.
 */
package com.jallalor.logic;

/** An app's access rule: on which networks and screen states its traffic goes through the VPN. */
public class Rule {
    public String packageName;
    public String category;
    public boolean meteredBlocked;
    public boolean unmeteredBlocked;
    public boolean meteredScreenAllowed;
    public boolean unmeteredScreenAllowed;
    public boolean interactiveRestricted;
    public boolean lockdownAllowed;
    public boolean excluded;
    public boolean overridden;
}
