/*
 * OK button of the clear-cache dialog: DomainStore's shared instance empties its DNS cache, so
 * nothing is dropped until the user confirms.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

import com.jallalor.logic.domains.DomainStore;

public class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    public ClearCacheConfirmListener(ActivityDomainsList activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DomainStore.getInstance().clearDnsCache();
    }
}
