/*
 * Copies the checkbox state to the bound app and stores it in LogDatabase under the app's package
 * name.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

import com.jallalor.db.LogDatabase;

/** The checkbox turns filtering of the app on or off, and stores it. */
public class FilteredAppClickListener implements View.OnClickListener {
    private final ListViewItemFilteredApp row;

    public FilteredAppClickListener(ListViewItemFilteredApp row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // An unbound row has no item, so the tap does nothing.
        if (row.item != null) {
            row.item.checked = row.checkBox.isChecked();
            // The database write runs on the click's thread.
            LogDatabase.getInstance().setAppFiltered(row.item.packageName, row.item.checked);
        }
    }
}
