/*
 * Base click listener for settings rows: it starts an activity by its fully qualified class name
 * inside the owner's package, so subclasses only pass a name.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

/** A settings row that opens another screen, named by its class (some are built apart). */
public class OpenScreenClickListener implements View.OnClickListener {
    private final Activity owner;
    private final String screen;

    public OpenScreenClickListener(Activity owner, String screen) {
        this.owner = owner;
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // A name with no matching activity throws ActivityNotFoundException; it is caught and
        // logged, so the tap does nothing instead of crashing the screen.
        try {
            owner.startActivity(new Intent().setClassName(owner, screen));
        } catch (ActivityNotFoundException e) {
            Log.w("OpenScreenClickListener", "no screen " + screen);
        }
    }
}
