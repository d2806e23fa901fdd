/*
 * Drives the player's volume from a ValueAnimator, setting it on every frame to the animated
 * value.
 */
package app.player.media;

import android.animation.ValueAnimator;

public final class VolumeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final ExoPlayerHolder player;

    public VolumeAnimatorListener(ExoPlayerHolder player) {
        this.player = player;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be a Float; any other type throws ClassCastException here.
        player.player.setVolume(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
