/*
 * An enum of exactly two display modes, with no fields or behavior of its own.
 */
package app.player.animation;

/** How CoreUtils.animateView shows or hides a view: fading, or fading while scaling. */
public enum AnimationType {
    ALPHA, SCALE_AND_ALPHA
}
