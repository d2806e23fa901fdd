/*
 * Explains a row of a screen by showing a long toast with the content description of that row's
 * info button.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/** An info button of the about screen: tells what its row means (the button's description). */
public class InfoClickListener implements View.OnClickListener {
    private final Activity owner;
    private final View button;

    public InfoClickListener(Activity owner, View button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The text is read on each click, so a description changed after construction is what gets
        // shown.
        Toast.makeText(owner, button.getContentDescription(), Toast.LENGTH_LONG).show();
    }
}
