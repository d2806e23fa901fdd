/*
 * The About screen's version info button, with all of its behaviour taken from InfoClickListener.
 */
package com.jallalor.design.activities;

import android.view.View;

public class VersionInfoClickListener extends InfoClickListener {
    public VersionInfoClickListener(ActivityAbout owner, View button) {
        super(owner, button);
    }
}
