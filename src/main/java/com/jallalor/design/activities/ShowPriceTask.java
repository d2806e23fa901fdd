/*
 * Runnable that fills one TextView and makes it visible; because it touches a view, it has to run
 * on the UI thread.
 */
package com.jallalor.design.activities;

import android.view.View;
import android.widget.TextView;

/** Shows a price (or why there is none) in its place on the buy-now screen. */
public class ShowPriceTask implements Runnable {
    private final TextView view;
    private final String text;

    public ShowPriceTask(TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        view.setText(text);
        // The view is made visible only after its text is set.
        view.setVisibility(View.VISIBLE);
    }
}
