/*
 * OK button of the messengers-only warning; the on state is stored only here, because the switch
 * listener defers turning it on to the dialog.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

import com.jallalor.config.ActivationManager;

/** Confirms "internet only for messengers". */
public class WarningOkListener implements DialogInterface.OnClickListener {
    public WarningOkListener(ActivitySettingsTraffic activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivationManager.getInstance().setOnlyMessengersEnabled(true);
    }
}
