/*
 * Copies the checkbox state into the bound app's checked flag, which
 * ShortcutsAdapter.getSelectedItems reads.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/** The checkbox picks the app for a shortcut. */
public class ShortcutClickListener implements View.OnClickListener {
    private final ListViewItemShortcutsManagement row;

    public ShortcutClickListener(ListViewItemShortcutsManagement row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // An unbound row has no item, so the tap does nothing.
        if (row.item != null)
            row.item.checked = row.checkBox.isChecked();
    }
}
