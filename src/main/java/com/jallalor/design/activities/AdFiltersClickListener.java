/*
 * Opens the filter list screen by its class name through the shared open-screen listener.
 */
package com.jallalor.design.activities;

public class AdFiltersClickListener extends OpenScreenClickListener {
    public AdFiltersClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityFilters");
    }
}
