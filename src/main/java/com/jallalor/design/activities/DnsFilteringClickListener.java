/*
 * Stores the DNS filtering switch into ActivationManager on every click, reading the switch state
 * at that moment instead of receiving it as a checked-change value.
 */
package com.jallalor.design.activities;

import android.view.View;

import com.jallalor.config.ActivationManager;

public class DnsFilteringClickListener implements View.OnClickListener {
    private final ActivitySettingsFiltering activity;

    public DnsFilteringClickListener(ActivitySettingsFiltering activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // By the time onClick runs, the tap has already toggled the switch, so isChecked gives the
        // new value.
        ActivationManager.getInstance().setDnsFilteringEnabled(activity.dnsFilteringSwitch.isChecked());
    }
}
