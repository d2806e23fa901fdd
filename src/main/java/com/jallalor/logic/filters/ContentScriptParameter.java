/*
 * Lists content-script options, each with a distinct power-of-two flag, so several can be combined
 * into one int by bitwise OR while NONE stays zero.
 */
package com.jallalor.logic.filters;

public enum ContentScriptParameter
{
    NONE (0),
    INJECT_GENERIC (1),
    INJECT_CSS (2),
    INJECT_JS (4),
    INJECTSTEALTH (8),
    IS_REFERRER_HIDDEN (16),
    REFERRER_RULE_ELEMHIDE (32),
    REFERRER_RULE_JS_INJECT (64);
    
    private final int flag;
    
    ContentScriptParameter(int flag)
    {
        this.flag = flag;
    }
    
    public int getFlag()
    {
        return flag;
    }
}
