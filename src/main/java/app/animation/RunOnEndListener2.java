/*
 * Matches RunOnEndAdapter: when the animation ends it runs the stored action, skips it when null,
 * and touches no view.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RunOnEndListener2 extends AnimatorListenerAdapter {
    public final Runnable endAction;

    public RunOnEndListener2(final Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }
}
