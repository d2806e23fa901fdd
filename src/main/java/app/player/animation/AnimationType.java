package app.player.animation;

/** How r0.a/r0.b show or hide a view: fading, or fading while scaling. */
public enum AnimationType {
    ALPHA, SCALE_AND_ALPHA
}
