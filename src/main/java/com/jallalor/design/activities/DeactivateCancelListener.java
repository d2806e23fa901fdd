/*
 * Cancel button of the deactivation dialog; it only dismisses the dialog.
 */
package com.jallalor.design.activities;

public class DeactivateCancelListener extends DismissListener {
    public DeactivateCancelListener(ActivityAbout owner) {
    }
}
