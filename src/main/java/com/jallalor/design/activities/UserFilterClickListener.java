package com.jallalor.design.activities;

/**
 * Filtering settings row that opens ActivityUserRules, named by its fully qualified class string.
 */
public class UserFilterClickListener extends OpenScreenClickListener {
    public UserFilterClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityUserRules");
    }
}
