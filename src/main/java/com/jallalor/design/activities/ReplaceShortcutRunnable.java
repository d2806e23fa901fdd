/*
 * Swaps one FilteredApp for another in the shortcuts screen's adapter while keeping its place in
 * the list.
 */
package com.jallalor.design.activities;

import com.jallalor.model.FilteredApp;

/** Puts newApp in the list where app was. */
public class ReplaceShortcutRunnable implements Runnable {
    private final ActivityShortcutsManagement activity;
    private final FilteredApp newApp;
    private final FilteredApp app;

    public ReplaceShortcutRunnable(ActivityShortcutsManagement activity, FilteredApp newApp, FilteredApp app) {
        this.activity = activity;
        this.newApp = newApp;
        this.app = app;
    }

    @Override
    public void run() {
        // The position is read before removal because removing shifts later items; inserting at
        // that index puts newApp where app was, e.g. at index 3 when app was fourth.
        int position = activity.adapter.getPosition(app);
        activity.adapter.remove(app);
        activity.adapter.insert(newApp, position);
    }
}
