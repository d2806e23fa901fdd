/*
 * The activation screen's submit button; it runs the screen's submitRunnable, so the click and
 * submitRunnable share a single submit path.
 */
package com.jallalor.design.activities;

import android.view.View;

public class SubmitClickListener implements View.OnClickListener {
    private final ActivityActivation owner;

    public SubmitClickListener(ActivityActivation owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitRunnable.run();
    }
}
