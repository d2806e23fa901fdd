/*
 * Saves the HTTPS filtering switch to ActivationManager, but only for user changes.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.config.ActivationManager;

/** Stores the user's HTTPS filtering choice (not the values onResume copies in). */
public class HttpsFilteringCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivitySettingsFiltering activity;

    public HttpsFilteringCheckedListener(ActivitySettingsFiltering activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // When onResume copies stored values into the switches it sets updatingSwitches, so those
        // setChecked calls are not stored back again.
        if (!activity.updatingSwitches)
            ActivationManager.getInstance().setHttpsFilteringEnabled(isChecked);
    }
}
