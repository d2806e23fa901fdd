/*
 * Cancel button of the browsers-only warning: turns the switch back off, since the setting was
 * never confirmed.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

/** Keeps "internet only for browsers" off: its switch goes back. */
public class InternetWarningCancelListener implements DialogInterface.OnClickListener {
    private final ActivitySettingsTraffic activity;

    public InternetWarningCancelListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Resetting the switch fires its checked-change listener with false.
        activity.onlyBrowserSwitch.setChecked(false);
    }
}
