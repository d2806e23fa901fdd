/*
 * The release notes screen's update button; it hands the screen to the AppUpdater singleton, which
 * does the install. UpdateStatusHandler enables this button only after a successful download.
 */
package com.jallalor.design.activities;

import android.view.View;

import com.jallalor.logic.appupdater.AppUpdater;

/** Installs the downloaded new version. */
public class UpdateButtonListener implements View.OnClickListener {
    private final ActivityReleaseNotes owner;

    public UpdateButtonListener(ActivityReleaseNotes owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUpdater.getInstance().install(owner);
    }
}
