/*
 * Passes a click on to the traffic settings activity, which opens the app categories screen; the
 * listener holds that activity for as long as it lives.
 */
package com.jallalor.design.activities;

import android.view.View;

public class AppsCatsClickListener implements View.OnClickListener {
    private final ActivitySettingsTraffic activity;

    public AppsCatsClickListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAppsCategories();
    }
}
