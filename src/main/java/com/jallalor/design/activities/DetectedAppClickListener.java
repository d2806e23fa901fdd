/*
 * Handles a tap on a row of the ad-detector list by opening Android's app details page for that
 * app. The row's view carries its InstalledApp as its tag, so the item position and id are not
 * used. The details page is launched through the detector screen.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;

import app.notify.scan.InstalledApp;

/** Opens the system page of the app tapped. */
public class DetectedAppClickListener implements AdapterView.OnItemClickListener {
    private final ActivityAddDetector activity;

    public DetectedAppClickListener(ActivityAddDetector activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row must be tagged with its InstalledApp; any other tag makes this cast throw
        // ClassCastException.
        InstalledApp app = (InstalledApp) view.getTag();
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageInfo().packageName, null)));
    }
}
