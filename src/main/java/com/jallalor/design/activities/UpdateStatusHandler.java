/*
 * Acts entirely in its constructor: true enables buttonUpdate, the button UpdateButtonListener
 * serves, and false shows the failure toast.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.service.ToastHelper;

/** Shows how the download ended: the update button can be pressed, or the download failed. */
public class UpdateStatusHandler {
    public UpdateStatusHandler(ActivityReleaseNotes owner, boolean result) {
        if (result) {
            owner.findViewById(R.id.buttonUpdate).setEnabled(true);
        } else {
            ToastHelper.show(owner, R.string.update_download_failed);
        }
    }
}
