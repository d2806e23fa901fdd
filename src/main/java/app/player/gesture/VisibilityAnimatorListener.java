/*
 * When an animation ends, this sets the target view to GONE if hideOnEnd is set, and to VISIBLE
 * otherwise, so the view's final state matches what the animation showed.
 */
package app.player.gesture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ralverex.player.gui.views.VideoPlayerView;

public class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    public final boolean hideOnEnd;

    public final View target;

    public VisibilityAnimatorListener(VideoPlayerView view, boolean hideOnEnd, View target) {
        this.hideOnEnd = hideOnEnd;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (hideOnEnd) {
            this.target.setVisibility(View.GONE);
        } else {
            this.target.setVisibility(View.VISIBLE);
        }
    }
}
