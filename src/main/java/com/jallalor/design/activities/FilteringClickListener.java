/*
 * Opens the filtering settings from the main settings screen, named by full class name.
 */
package com.jallalor.design.activities;

public class FilteringClickListener extends OpenScreenClickListener {
    public FilteringClickListener(ActivitySettings owner) {
        super(owner, "com.jallalor.design.activities.ActivitySettingsFiltering");
    }
}
