/*
 * Info button of the last-update row on the about screen.
 */
package com.jallalor.design.activities;

import android.view.View;

public class LastUpdateInfoClickListener extends InfoClickListener {
    public LastUpdateInfoClickListener(ActivityAbout owner, View button) {
        super(owner, button);
    }
}
