/*
 * Opens Android's battery optimisation list, where the user can exempt the app from doze; the
 * intent action is given as a plain string.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.view.View;

/** Opens the system's battery optimisation list, where the app can be let run in doze. */
public class DozeClickListener implements View.OnClickListener {
    private final ActivitySettings activity;

    public DozeClickListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started through the settings screen, so the system page opens on top of it and Back
        // returns there.
        activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
    }
}
