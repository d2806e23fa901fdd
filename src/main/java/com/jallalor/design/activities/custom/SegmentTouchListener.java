/*
 * Maps a finished tap on a view to a segment index and hands it to the SegmentView through
 * selectSegment.
 */
package com.jallalor.design.activities.custom;

import android.view.MotionEvent;
import android.view.View;

/** A tap selects the segment under it (segment i is centred at i * 45 degrees), or the centre. */
public class SegmentTouchListener implements View.OnTouchListener {
    private final SegmentView view;

    public SegmentTouchListener(SegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release decides the segment; returning true for the other actions keeps the
        // gesture coming to this listener.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return true;
        float dx = event.getX() - v.getWidth() / 2f, dy = event.getY() - v.getHeight() / 2f;
        // Within 30% of half the shorter side counts as the centre: a 200x100 view has a centre
        // radius of 15 px.
        if (Math.hypot(dx, dy) < 0.3 * Math.min(v.getWidth(), v.getHeight()) / 2) {
            view.selectSegment(8);
        } else {
            // atan2 gives -180 to 180 degrees with y pointing down, and adding 8 before the modulo
            // keeps the index positive: -90 degrees gives round(-2 + 8) % 8 = 6.
            view.selectSegment((int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45 + 8) % 8);
        }
        return true;
    }
}
