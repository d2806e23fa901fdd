/*
 * Animator listener that, once an animation ends, sets its view to GONE so it takes no layout
 * space, then runs the end action if one was given.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewAndRunAdapter extends AnimatorListenerAdapter {
    public final View view;
    public final Runnable endAction;

    public HideViewAndRunAdapter(final View view, final Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.setVisibility(View.GONE);
        if (endAction != null) {
            endAction.run();
        }
    }
}
