/*
 * Opens the apps whitelist screen by its class name through the open-screen listener.
 */
package com.jallalor.design.activities;

public class AppsWhitelistClickListener extends OpenScreenClickListener {
    public AppsWhitelistClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityAppsWL");
    }
}
