/*
 * A single button toggles between updating all lists and stopping, using owner.idle as the current
 * mode.
 */
package com.jallalor.design.activities;

import android.view.View;

/** "Update all" downloads and installs every list; "Stop" stops it. */
public class UpdateAllClickListener implements View.OnClickListener {
    private final ActivityUpdates owner;

    public UpdateAllClickListener(ActivityUpdates owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.idle) {
            owner.updateManager.updateAll();
        } else {
            owner.updateManager.stopAll();
        }
        // idle is flipped after the call because its old value chose which call to make; setIdle
        // keeps the screen's state in step.
        owner.setIdle(!owner.idle);
    }
}
