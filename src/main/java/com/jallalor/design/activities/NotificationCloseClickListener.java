/*
 * Hides the shortcuts screen's banner when its close button is tapped; the choice lives only in
 * that activity's fields.
 */
package com.jallalor.design.activities;

import android.view.View;

/** Closes the banner for as long as the screen lives. */
public class NotificationCloseClickListener implements View.OnClickListener {
    private final ActivityShortcutsManagement activity;

    public NotificationCloseClickListener(ActivityShortcutsManagement activity) {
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
