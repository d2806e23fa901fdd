/*
 * Animation listener for a SegmentView spin; only the end of the animation matters, and the view
 * is invalidated for a redraw only when changeState is true.
 */
package com.jallalor.design.activities.custom;

import android.view.animation.Animation;

/** Redraws the ring once a spin that changes the selection has ended. */
public class RotationAnimationListener implements Animation.AnimationListener {
    private final SegmentView view;
    private final boolean changeState;

    public RotationAnimationListener(SegmentView view, boolean changeState) {
        this.view = view;
        this.changeState = changeState;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With changeState false the view is left as it is when the spin ends.
        if (changeState)
            view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
