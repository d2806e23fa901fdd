/*
 * Cancel button of the messengers-only warning: setChecked(false) turns the switch back off, and
 * OnlyMessengersCheckedListener then stores false unless updatingSwitches is set.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

/** Keeps "internet only for messengers" off: its switch goes back. */
public class WarningCancelListener implements DialogInterface.OnClickListener {
    private final ActivitySettingsTraffic activity;

    public WarningCancelListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onlyMessengersSwitch.setChecked(false);
    }
}
