/*
 * Deletes the row's domain from the whitelist through the DomainStore singleton.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

import com.jallalor.logic.domains.DomainStore;

/** Removes the row's domain from the whitelist. */
public class DeleteDomainWLClickListener implements View.OnClickListener {
    private final ListViewItemDomainWL row;

    public DeleteDomainWLClickListener(ListViewItemDomainWL row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // An unbound row has no item, so the tap does nothing.
        if (row.item != null)
            DomainStore.getInstance().deleteWhitelist(row.item.domain);
    }
}
