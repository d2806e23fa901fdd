/*
 * Calls the stored action at the end of an animation, if one was supplied.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RunWhenAnimationEndsListener extends AnimatorListenerAdapter {
    public final Runnable action;

    public RunWhenAnimationEndsListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null action is skipped; cancellation still counts as an end.
        if (action != null)
            action.run();
    }
}
