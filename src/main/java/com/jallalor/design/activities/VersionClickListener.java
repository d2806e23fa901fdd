/*
 * Each tap on the version reads the stored test mode, stores its opposite and shows or hides the
 * hint to match.
 */
package com.jallalor.design.activities;

import android.view.View;

import com.jallalor.settings.AppSettings;

/** A tap on the version turns test mode on or off; the hint shows while it is on. */
public class VersionClickListener implements View.OnClickListener {
    private final View testModeHint;

    public VersionClickListener(ActivityAbout owner, View testModeHint) {
        this.testModeHint = testModeHint;
    }

    @Override
    public void onClick(View v) {
        // The stored value, not the hint, decides the new state: a stored false gives true and a
        // visible hint, and GONE also removes the hint from the layout.
        boolean on = !AppSettings.getInstance().isTestModeEnabled();
        AppSettings.getInstance().setTestModeEnabled(on);
        testModeHint.setVisibility(on ? View.VISIBLE : View.GONE);
    }
}
