/*
 * Scans the installed apps for ad modules, sorts the apps found, then shows them in the detector
 * list through the screen's handler.
 */
package com.jallalor.design.activities;

import app.notify.scan.AdModuleScanner;
import app.notify.scan.AppListAdapter;
import app.notify.scan.InstallDateComparator;
import app.notify.scan.InstalledApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Scans the installed apps for ad modules, then shows those found, newest install first. */
public class LoadDetectedAppsRunnable implements Runnable {
    private final ActivityAddDetector activity;

    public LoadDetectedAppsRunnable(ActivityAddDetector activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        final AppListAdapter adapter = activity.detectorAdapter;
        // call() is cast to a map keyed by string; only its values are kept, copied into a new
        // list so they can be sorted.
        final List<InstalledApp> apps = new ArrayList<>(((Map<String, InstalledApp>) new AdModuleScanner(activity).call()).values());
        // The comparator is built with the adapter, which it receives for ordering by install
        // date.
        Collections.sort(apps, new InstallDateComparator(adapter));
        // The adapter is changed only inside this posted block, after the scan and the sort are
        // done.
        activity.handler.post(() -> {
            adapter.items.clear();
            adapter.items.addAll(apps);
            adapter.notifyDataSetChanged();
            activity.showContent();
        });
    }
}
