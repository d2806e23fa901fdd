/*
 * Writes every change of the statistics switch to AppSettings, including changes made in code by
 * setChecked, whereas SwitchClickListener reacts only to taps.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.settings.AppSettings;

/** Keeps the stored statistics switch with the switch, however it changes. */
public class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public SwitchCheckListener(ActivityBlockingStatistic activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppSettings.getInstance().setBlockingStatisticsEnabled(isChecked);
    }
}
