/*
 * Deactivate button of the about screen: it shows the confirmation dialog and does not deactivate
 * anything yet.
 */
package com.jallalor.design.activities;

import android.view.View;

public class DeactivateClickListener implements View.OnClickListener {
    private final ActivityAbout owner;

    public DeactivateClickListener(ActivityAbout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showDeactivateDialog();
    }
}
