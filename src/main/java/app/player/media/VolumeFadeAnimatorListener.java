package app.player.media;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class VolumeFadeAnimatorListener extends AnimatorListenerAdapter {
    private final ExoPlayerHolder player;
    private final float startVolume;
    private final float endVolume;

    /**
     * Creates a fade listener with specified start and end volume values. It both sets these
     * values for the target player before the animation and after it completes or is canceled.
     *
     * @param player The player whose volume is affected by the fade effect
     * @param startVolume The volume level on the start of the fade effect
     * @param endVolume The volume level on the end of fade effect
     */
    public VolumeFadeAnimatorListener(ExoPlayerHolder player, float startVolume, float endVolume) {
        this.player = player;
        this.startVolume = startVolume;
        this.endVolume = endVolume;
    }

    /**
     * Snaps to the end level so an interrupted fade does not leave the volume partway. Android
     * also calls onAnimationEnd after a cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        player.player.setVolume(endVolume);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.player.setVolume(endVolume);
    }

    /**
     * Sets the starting level before the first animation frame, so the fade never begins from the
     * player's previous volume.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        player.player.setVolume(startVolume);
    }
}
