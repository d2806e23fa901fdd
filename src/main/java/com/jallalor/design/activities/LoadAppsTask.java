/*
 * Loads the apps that use the internet, each with its stored filtering flag, then shows the ones
 * that pass accept. The list is built on the thread that runs the task, and the adapter is
 * refilled through the screen's uiHandler. Subclasses change only accept to make the menu's
 * filters.
 */
package com.jallalor.design.activities;

import com.jallalor.db.LogDatabase;
import com.jallalor.model.FilteredApp;
import com.jallalor.model.ItemAppCat;

import java.util.ArrayList;

/** Loads the apps that use the internet with their stored filtering, then shows those accepted. */
public class LoadAppsTask implements Runnable {
    private final ActivityFilteredApps activity;

    public LoadAppsTask(ActivityFilteredApps activity) {
        this.activity = activity;
    }

    /**
     * Filter hook for subclasses; the default keeps every app.
     */
    boolean accept(FilteredApp app) {
        return true;
    }

    @Override
    public void run() {
        LogDatabase db = LogDatabase.getInstance();
        final ArrayList<FilteredApp> apps = new ArrayList<>();
        for (ItemAppCat app : ItemAppCat.listInternetApps(activity)) {
            FilteredApp filtered = new FilteredApp(app.appInfo, app.appName, db.isAppFiltered(app.packageName));
            if (accept(filtered))
                apps.add(filtered);
        }
        // The list is final and complete before it is posted, and the adapter is cleared before
        // refilling, so entries from an earlier load do not stay.
        activity.uiHandler.post(() -> {
            activity.appsAdapter.clear();
            activity.appsAdapter.addAll(apps);
            activity.hideLoading();
        });
    }
}
