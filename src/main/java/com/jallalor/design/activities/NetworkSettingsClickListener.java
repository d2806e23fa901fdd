/*
 * Opens the DNS settings from the network settings, named by full class name.
 */
package com.jallalor.design.activities;

public class NetworkSettingsClickListener extends OpenScreenClickListener {
    public NetworkSettingsClickListener(ActivitySettingsNetwork owner) {
        super(owner, "com.jallalor.design.activities.ActivityDNSsettings");
    }
}
