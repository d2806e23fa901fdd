/*
 * Overrides nothing of Animation, so running it changes no transform; only its callbacks have an
 * effect.
 */
package com.jallalor.design.utils;

import android.view.animation.Animation;

/** The spinner's clock: it changes no transform; each repeat moves the active dot on. */
public class SpinAnimation extends Animation {
    public SpinAnimation(CircleProgressBarCustom view) {
    }
}
