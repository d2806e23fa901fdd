/*
 * An animator listener that runs an optional action when the animation ends.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the animation ends, runs the given action.
 * */
public class RunAfterAnimationListener extends AnimatorListenerAdapter {
    public final Runnable action;

    public RunAfterAnimationListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null action makes the callback do nothing. A cancelled animation also ends here.
        if (action != null)
            action.run();
    }
}
