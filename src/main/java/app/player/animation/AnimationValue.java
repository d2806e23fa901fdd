package app.player.animation;

/** An entry of AnimationCache. */
public final class AnimationValue {
}
