/*
 * Asks the launcher to add a home-screen shortcut to the app through the INSTALL_SHORTCUT
 * broadcast, then unpicks the app and redraws the list.
 */
package com.jallalor.design.activities;

import android.content.Intent;

import com.jallalor.model.FilteredApp;

/** Asks the launcher for a home-screen shortcut to the app, and unpicks it in the list. */
public class MarkShortcutRunnable implements Runnable {
    private final ActivityShortcutsManagement activity;
    private final FilteredApp app;

    public MarkShortcutRunnable(ActivityShortcutsManagement activity, FilteredApp app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        // The shortcut carries the app's launch intent and its list name as its label.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, activity.getPackageManager().getLaunchIntentForPackage(app.packageName))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, app.appName);
        activity.sendBroadcast(install);
        // Unpicked after the broadcast is sent, and the adapter redraws so the row shows the
        // change.
        app.checked = false;
        activity.adapter.notifyDataSetChanged();
    }
}
