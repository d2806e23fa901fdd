/*
 * Traffic settings row that calls the static ActivityAppsCats.syncCategories with a null screen
 * and onlyUnassigned set to true, so only the stored categories change.
 */
package com.jallalor.design.activities;

import android.view.View;

/** Synchronises the categories of the apps that have none, with no screen to show it. */
public class SyncWithServerClickListener implements View.OnClickListener {
    public SyncWithServerClickListener(ActivitySettingsTraffic activity) {
    }

    @Override
    public void onClick(View v) {
        ActivityAppsCats.syncCategories(null, true);
    }
}
