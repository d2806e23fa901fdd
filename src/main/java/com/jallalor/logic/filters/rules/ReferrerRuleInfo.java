/*
 * An immutable pair of flags that callers read directly as public final fields.
 */
package com.jallalor.logic.filters.rules;

/** Whether the exception rule of the page a request comes from turns off scripts / element hiding. */
public class ReferrerRuleInfo {
    public final boolean jsInject;
    public final boolean elemHide;

    public ReferrerRuleInfo(boolean jsInject, boolean elemHide) {
        this.jsInject = jsInject;
        this.elemHide = elemHide;
    }
}
