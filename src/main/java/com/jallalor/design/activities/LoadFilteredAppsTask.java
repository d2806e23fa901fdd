/*
 * Menu "show filtered": keeps only the apps whose filtering flag is set.
 */
package com.jallalor.design.activities;

import com.jallalor.model.FilteredApp;

/** Menu "show filtered": the ticked apps. */
public class LoadFilteredAppsTask extends LoadAppsTask {
    public LoadFilteredAppsTask(ActivityFilteredApps activity) {
        super(activity);
    }

    @Override
    boolean accept(FilteredApp app) {
        return app.checked;
    }
}
