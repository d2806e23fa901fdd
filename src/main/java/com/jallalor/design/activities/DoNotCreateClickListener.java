/*
 * Skip button of the shortcuts screen: it closes the screen without creating any shortcut.
 */
package com.jallalor.design.activities;

import android.view.View;

public class DoNotCreateClickListener implements View.OnClickListener {
    private final ActivityShortcutsManagement activity;

    public DoNotCreateClickListener(ActivityShortcutsManagement activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
