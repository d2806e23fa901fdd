/*
 * Runs the supplied Runnable when an animation ends, including after a cancel.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RunOnEndListener extends AnimatorListenerAdapter {
    public final Runnable action;

    public RunOnEndListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Nothing happens when the action is null.
        if (action != null)
            action.run();
    }
}
