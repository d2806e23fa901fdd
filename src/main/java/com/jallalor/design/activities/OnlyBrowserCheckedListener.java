/*
 * Listener for a switch on ActivitySettingsTraffic; it reads the screen's updatingSwitches flag
 * and then calls back into the screen or into the ActivationManager singleton.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.config.ActivationManager;

/** Turning "internet only for browsers" on asks first; turning it off stores at once. */
public class OnlyBrowserCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySettingsTraffic activity;

    public OnlyBrowserCheckedListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The screen sets this flag while it fills the switches from stored state, so those
        // changes made in code neither open the dialog nor store anything.
        if (activity.updatingSwitches)
            return;
        if (isChecked)
            activity.showInternetWarningDialog();
        else
            ActivationManager.getInstance().setOnlyBrowserEnabled(false);
    }
}
