/*
 * On every repeat, moves a CircleProgressBarCustom's shared activeIndex forward and asks that view
 * to redraw; start and end do nothing.
 */
package com.jallalor.design.utils;

import android.view.animation.Animation;

/** Moves the spinner's active dot one place on each repeat (1 to dotCount, then 1 again). */
public class SpinAnimationListener implements Animation.AnimationListener {
    private final CircleProgressBarCustom view;

    public SpinAnimationListener(CircleProgressBarCustom view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The index wraps around and stays 1-based: with dotCount 4, index 4 gives 4 % 4 + 1 = 1,
        // and index 2 gives 3.
        view.activeIndex = view.activeIndex % view.dotCount + 1;
        view.invalidate();
    }
}
