/*
 * Ends the owning activity on a click, so Android returns to the screen beneath it;
 * OldAndroidCancelListener reuses it unchanged.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.view.View;

/** A "later" or "cancel" button: closes its screen. */
public class CloseClickListener implements View.OnClickListener {
    private final Activity owner;

    public CloseClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
