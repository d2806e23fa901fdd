/*
 * Update button of the old-Android release notes: passes the screen's release URL, version and
 * forced flag to its update start.
 */
package com.jallalor.design.activities;

import android.view.View;

public class OldAndroidUpdateListener implements View.OnClickListener {
    private final ActivityReleaseNotesOldAndroid owner;

    public OldAndroidUpdateListener(ActivityReleaseNotesOldAndroid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startUpdateIfPermitted(owner.releaseUrl, owner.version, owner.forced);
    }
}
