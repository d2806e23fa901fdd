/*
 * Same end-of-animation behaviour as HideViewAndRunAdapter: the view is set to GONE first, then
 * the end action runs when it is not null, so the action sees the view already hidden.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewAndRunListener2 extends AnimatorListenerAdapter {
    public final View view;
    public final Runnable endAction;

    public HideViewAndRunListener2(final View view, final Runnable endAction) {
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
