/*
 * Default operating-rate setter for a Renderer; it ignores the given rate.
 */
package app.player.events;

import com.google.android.exoplayer2.Renderer;

public abstract class RendererDefaults {
    public static void $default$setOperatingRate(Renderer renderer, float operatingRate) {
    }
}
