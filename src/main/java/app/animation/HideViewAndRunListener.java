/*
 * An animator listener that hides a view once an animation ends and then runs an optional
 * follow-up action.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewAndRunListener extends AnimatorListenerAdapter {
    public final View view;
    public final Runnable endAction;

    public HideViewAndRunListener(View view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hiding happens before endAction, so the action already sees the view GONE;
        // Animator.cancel also ends in this callback.
        view.setVisibility(View.GONE);

        if (endAction != null)
            endAction.run();
    }
}
