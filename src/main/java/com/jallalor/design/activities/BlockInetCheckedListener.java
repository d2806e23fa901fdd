/*
 * Saves the switch for blocking internet while the screen is inactive to ActivationManager, but
 * only for user taps: while the traffic screen has updatingSwitches set, its own programmatic
 * setChecked calls pass through here without being stored.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.config.ActivationManager;

public class BlockInetCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySettingsTraffic activity;

    public BlockInetCheckedListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!activity.updatingSwitches)
            ActivationManager.getInstance().setBlockInetScreenInactiveEnabled(isChecked);
    }
}
