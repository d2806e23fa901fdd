/*
 * When run, it only invalidates the SegmentView, so onDraw runs again with whatever selection the
 * view holds by then.
 */
package com.jallalor.design.activities.custom;

/** Redraws the ring after the spin, with the selection it ended on. */
public class DelayedSelectionRunnable implements Runnable {
    private final SegmentView view;

    public DelayedSelectionRunnable(SegmentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
