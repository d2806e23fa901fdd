/*
 * Saves the auto-update switch when it is clicked. A Switch flips its own state before its click
 * listener runs, so isChecked already gives the new value.
 */
package com.jallalor.design.activities;

import android.view.View;
import android.widget.Switch;

import com.jallalor.config.ActivationManager;

public class AutoUpdateClickListener implements View.OnClickListener {
    private final Switch toggle;

    public AutoUpdateClickListener(ActivitySettings activity, Switch toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        // Reads the switch, not the stored setting, so the saved value always follows what the
        // user sees.
        ActivationManager.getInstance().setAutoUpdateEnabled(toggle.isChecked());
    }
}
