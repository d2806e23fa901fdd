/*
 * Clear-statistics button of the traffic settings screen: it only asks that screen to show its
 * confirmation dialog, so the clearing waits for the user's answer.
 */
package com.jallalor.design.activities;

import android.view.View;

public class ClearStatisticsClickListener implements View.OnClickListener {
    private final ActivitySettingsTraffic activity;

    public ClearStatisticsClickListener(ActivitySettingsTraffic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showClearStatisticsDialog();
    }
}
