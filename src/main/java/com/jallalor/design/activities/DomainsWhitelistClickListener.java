/*
 * Opens the domain whitelist screen from the filtering settings, naming it by full class name.
 */
package com.jallalor.design.activities;

public class DomainsWhitelistClickListener extends OpenScreenClickListener {
    public DomainsWhitelistClickListener(ActivitySettingsFiltering owner) {
        super(owner, "com.jallalor.design.activities.ActivityDomainsWL");
    }
}
