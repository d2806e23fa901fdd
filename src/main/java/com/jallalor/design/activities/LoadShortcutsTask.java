/*
 * Lists the apps the launcher shows, each unpicked, then fills the shortcuts screen's adapter
 * through its handler.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jallalor.model.FilteredApp;

import java.util.ArrayList;

/** Loads the apps the launcher shows, then shows the list. */
public class LoadShortcutsTask implements Runnable {
    private final ActivityShortcutsManagement activity;

    public LoadShortcutsTask(ActivityShortcutsManagement activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PackageManager pm = activity.getPackageManager();
        final ArrayList<FilteredApp> apps = new ArrayList<>();
        // Matches activities with ACTION_MAIN and CATEGORY_LAUNCHER, the entries a home screen
        // shows.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // One entry per matched activity, labelled as the launcher would, and starting with
            // its checked flag false.
            apps.add(new FilteredApp(info.activityInfo.applicationInfo, info.loadLabel(pm).toString(), false));
        }
        // The list is complete before posting; the adapter is cleared and refilled inside the
        // posted block, then the content is shown.
        activity.handler.post(() -> {
            activity.adapter.clear();
            activity.adapter.addAll(apps);
            activity.showContent();
        });
    }
}
