/*
 * Broadcast receiver held by the release notes screen; it reduces the intent to one boolean,
 * download succeeded or not, and passes that to onUpdateStatus.
 */
package com.jallalor.design.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The new version's download ended: it is there (NOTIFY_DOWNLOAD_OK_ACTION) or it failed. */
public class ReleaseNotesReceiver extends BroadcastReceiver {
    private final ActivityReleaseNotes owner;

    public ReleaseNotesReceiver(ActivityReleaseNotes owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action counts as a failure, including a null one, because equals is called on
        // the constant.
        owner.onUpdateStatus(ActivityReleaseNotes.NOTIFY_DOWNLOAD_OK_ACTION.equals(intent.getAction()));
    }
}
