/*
 * Animator listener that runs its end action when the animation ends; a null action makes the
 * listener do nothing.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RunOnEndAdapter extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public RunOnEndAdapter(final Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }
}
