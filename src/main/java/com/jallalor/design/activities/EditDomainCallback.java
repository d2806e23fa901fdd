/*
 * Input-dialog callback that writes the edited text into the whitelist entry whose id it was made
 * with.
 */
package com.jallalor.design.activities;

import android.widget.CursorAdapter;

import com.jallalor.logic.domains.DomainStore;
import com.jallalor.logic.utils.InputDialogListener;

/** Stores the edited whitelisted domain (the list requeries on the change). */
public class EditDomainCallback implements InputDialogListener {
    private final int domainId;

    public EditDomainCallback(int domainId, CursorAdapter adapter) {
        this.domainId = domainId;
    }

    @Override
    public void onInput(int id, String text) {
        // The id given to onInput is ignored; the row comes from domainId, and the text goes
        // through ActivityDomainsWL.normalizeDomain before it is stored.
        DomainStore.getInstance().updateWhitelist(domainId, ActivityDomainsWL.normalizeDomain(text));
    }
}
