/*
 * Tap handler for the user rules switch: it reads the screen's enableSwitch, already toggled by
 * the tap, and passes its state to applyRulesFilter.
 */
package com.jallalor.design.activities;

import android.view.View;

/** The user's tap on the switch puts the user rules into the live filter or takes them out. */
public class UserRulesSwitchClickListener implements View.OnClickListener {
    private final ActivityUserRules activity;

    public UserRulesSwitchClickListener(ActivityUserRules activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyRulesFilter(activity.enableSwitch.isChecked());
    }
}
