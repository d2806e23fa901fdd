/*
 * Two volatile flags, written through the setters and seen across threads without locking.
 */
package com.jallalor.logic.filters.http;

/** The state of the proxy's rules: being loaded, and ready to filter with. */
public class HttpRuleSource {
    private volatile boolean rulesReady;
    private volatile boolean updating;

    public void setRulesReady(boolean rulesReady) {
        this.rulesReady = rulesReady;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
}
