/*
 * Opens the per-app filtering screen from the filtering settings, named by full class name.
 */
package com.jallalor.design.activities;

public class FilteredAppsClickListener extends OpenScreenClickListener {
    public FilteredAppsClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityFilteredApps");
    }
}
