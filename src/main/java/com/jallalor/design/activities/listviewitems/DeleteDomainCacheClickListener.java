/*
 * Deletes the DNS cache entry named by the row's bound entry through the DomainStore singleton.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

import com.jallalor.logic.domains.DomainStore;

/** Removes the row's name from the DNS cache. */
public class DeleteDomainCacheClickListener implements View.OnClickListener {
    private final ListViewItemDomainCache row;

    public DeleteDomainCacheClickListener(ListViewItemDomainCache row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // An unbound row has no entry, so the tap does nothing.
        if (row.entry != null)
            DomainStore.getInstance().deleteDnsCache(row.entry.name);
    }
}
