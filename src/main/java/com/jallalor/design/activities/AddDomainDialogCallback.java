/*
 * The parent constructor keeps nothing from its argument, so the null passed here is never read,
 * and onInput works unchanged.
 */
package com.jallalor.design.activities;

/** The DNS cache screen's add dialog: whitelists the domain, as the whitelist screen does. */
public class AddDomainDialogCallback extends AddDomainCallback {
    public AddDomainDialogCallback(ActivityDomainsList activity) {
        super(null);
    }
}
