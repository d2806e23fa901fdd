/*
 * Copies the checkbox state into the bound item's enabled flag, which CategoryChoiceListener reads
 * to choose between one app and all marked apps.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/** The checkbox marks the app for a change of several apps' category at once. */
public class AppCatCheckClickListener implements View.OnClickListener {
    private final ListViewItemAppCat row;

    public AppCatCheckClickListener(ListViewItemAppCat row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // A row not yet bound has no item, so the tap changes nothing.
        if (row.item != null)
            row.item.enabled = row.checkBox.isChecked();
    }
}
