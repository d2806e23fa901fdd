/*
 * Create button of the shortcuts screen: the screen itself makes shortcuts for the apps picked in
 * its list.
 */
package com.jallalor.design.activities;

import android.view.View;

public class CreateShortcutsClickListener implements View.OnClickListener {
    private final ActivityShortcutsManagement activity;

    public CreateShortcutsClickListener(ActivityShortcutsManagement activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.createSelectedShortcuts();
    }
}
