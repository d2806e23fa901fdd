/*
 * OK button of the browsers-only warning: only this confirmed path turns on internet for browsers
 * only in ActivationManager.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

import com.jallalor.config.ActivationManager;

/** Confirms "internet only for browsers". */
public class InternetWarningOkListener implements DialogInterface.OnClickListener {
    public InternetWarningOkListener(ActivitySettingsTraffic activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivationManager.getInstance().setOnlyBrowserEnabled(true);
    }
}
