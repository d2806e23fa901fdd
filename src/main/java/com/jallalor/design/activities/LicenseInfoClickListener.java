/*
 * Info button of the licence row on the about screen.
 */
package com.jallalor.design.activities;

import android.view.View;

public class LicenseInfoClickListener extends InfoClickListener {
    public LicenseInfoClickListener(ActivityAbout owner, View button) {
        super(owner, button);
    }
}
