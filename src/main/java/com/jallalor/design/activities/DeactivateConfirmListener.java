/*
 * OK button of the deactivation dialog: only this confirmed path asks the about screen to send the
 * deactivation request.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

public class DeactivateConfirmListener implements DialogInterface.OnClickListener {
    private final ActivityAbout owner;

    public DeactivateConfirmListener(ActivityAbout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.requestDeactivation();
    }
}
