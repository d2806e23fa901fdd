/*
 * Confirm button of the sync dialog; it passes the state of the dialog's "only unassigned"
 * checkbox to the screen's syncCategories.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;

public class SyncConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityAppsCats activity;
    private final CheckBox onlyUnassigned;

    public SyncConfirmListener(ActivityAppsCats activity, CheckBox onlyUnassigned) {
        this.activity = activity;
        this.onlyUnassigned = onlyUnassigned;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The checkbox is read at click time, not when the listener is made, so the user's last
        // choice counts.
        activity.syncCategories(onlyUnassigned.isChecked());
    }
}
