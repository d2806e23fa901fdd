/*
 * Menu "show all": keeps the base accept, so every app is listed.
 */
package com.jallalor.design.activities;

/** Menu "show all". */
public class LoadAllAppsTask extends LoadAppsTask {
    public LoadAllAppsTask(ActivityFilteredApps activity) {
        super(activity);
    }
}
