/*
 * Stores every checked change of the user rules switch in AppSettings, whether it comes from a tap
 * or from setChecked in code; the live filter is left to UserRulesSwitchClickListener.
 */
package com.jallalor.design.activities;

import android.widget.CompoundButton;

import com.jallalor.settings.AppSettings;

/** Keeps the stored switch state with the switch. */
public class UserRulesCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public UserRulesCheckedChangeListener(ActivityUserRules activity) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AppSettings.getInstance().setUserRulesEnabled(isChecked);
    }
}
