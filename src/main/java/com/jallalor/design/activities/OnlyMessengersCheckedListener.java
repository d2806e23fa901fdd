/*
 * Listener for the messengers-only switch of ActivitySettingsTraffic; it decides between deferring
 * to the screen's warning dialog and storing the off state through ActivationManager.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.config.ActivationManager;

/** Turning "internet only for messengers" on asks first; turning it off stores at once. */
public class OnlyMessengersCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySettingsTraffic activity;

    public OnlyMessengersCheckedListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Skips changes the screen makes itself while updatingSwitches is set, so loading stored
        // state does not reopen the warning or write the value back.
        if (activity.updatingSwitches)
            return;
        if (isChecked)
            activity.showWarningDialog();
        else
            ActivationManager.getInstance().setOnlyMessengersEnabled(false);
    }
}
