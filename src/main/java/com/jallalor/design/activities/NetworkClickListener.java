/*
 * Opens the network settings from the main settings, named by full class name.
 */
package com.jallalor.design.activities;

public class NetworkClickListener extends OpenScreenClickListener {
    public NetworkClickListener(ActivitySettings owner) {
        super(owner, "com.jallalor.design.activities.ActivitySettingsNetwork");
    }
}
