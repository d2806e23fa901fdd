/*
 * Menu "show unfiltered": keeps only the apps whose filtering flag is clear.
 */
package com.jallalor.design.activities;

import com.jallalor.model.FilteredApp;

/** Menu "show unfiltered": the unticked apps. */
public class LoadUnfilteredAppsTask extends LoadAppsTask {
    public LoadUnfilteredAppsTask(ActivityFilteredApps activity) {
        super(activity);
    }

    @Override
    boolean accept(FilteredApp app) {
        return !app.checked;
    }
}
