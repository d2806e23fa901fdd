/*
 * When an animation ends, this listener makes the animated view GONE and then runs the end action,
 * if one was supplied.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class HideViewOnEndListener extends AnimatorListenerAdapter {
        public final View view;
        public final Runnable endAction;

        public HideViewOnEndListener(View animatedView, Runnable onEnd) {
            view = animatedView;
            endAction = onEnd;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A cancelled animation reaches this method too, so the view is hidden either way; a
            // null endAction leaves only the hiding.
            view.setVisibility(View.GONE);

            if (endAction != null)
                endAction.run();
        }
    }
