/*
 * Click listener for the statistics switch; by the time onClick runs the switch has already
 * toggled, so isChecked returns the new state.
 */
package com.jallalor.design.activities;

import android.view.View;

import com.jallalor.settings.AppSettings;

/** The user's tap on the statistics switch stores it. */
public class SwitchClickListener implements View.OnClickListener {
    private final ActivityBlockingStatistic activity;

    public SwitchClickListener(ActivityBlockingStatistic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads enableSwitch from the screen rather than the clicked view.
        AppSettings.getInstance().setBlockingStatisticsEnabled(activity.enableSwitch.isChecked());
    }
}
