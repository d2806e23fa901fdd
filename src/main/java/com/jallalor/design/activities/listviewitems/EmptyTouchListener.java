/*
 * Declines every touch, so each event goes on to the view's other handlers.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.MotionEvent;
import android.view.View;

/** Leaves touches on a statistics row's views to the row. */
public class EmptyTouchListener implements View.OnTouchListener {
    /**
     * The row is accepted but not kept.
     */
    public EmptyTouchListener(ListViewItemBS row) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means the event is not consumed here.
        return false;
    }
}
