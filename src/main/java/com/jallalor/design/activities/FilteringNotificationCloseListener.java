/*
 * Hides the filtered-apps banner when its close button is tapped; the choice lives only in the
 * activity's fields.
 */
package com.jallalor.design.activities;

import android.view.View;

/** Closes the banner for as long as the screen lives. */
public class FilteringNotificationCloseListener implements View.OnClickListener {
    private final ActivityFilteredApps activity;

    public FilteringNotificationCloseListener(ActivityFilteredApps activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is cleared along with hiding the view, so the screen can tell the banner was
        // closed.
        activity.notificationVisible = false;
        activity.notificationLayout.setVisibility(View.GONE);
    }
}
