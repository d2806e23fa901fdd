/*
 * Input-dialog callback for the domain whitelist: the text is normalized by the whitelist screen's
 * helper and stored through the DomainStore instance.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.domains.DomainStore;
import com.jallalor.logic.utils.InputDialogListener;

/** Whitelists the entered domain (scheme and spaces dropped). */
public class AddDomainCallback implements InputDialogListener {
    public AddDomainCallback(ActivityDomainsWL activity) {
    }

    @Override
    public void onInput(int id, String text) {
        String domain = ActivityDomainsWL.normalizeDomain(text);
        // An entry that normalizes to nothing, such as blanks only, is dropped without a message.
        if (!domain.isEmpty())
            DomainStore.getInstance().addWhitelist(domain);
    }
}
