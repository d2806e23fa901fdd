/*
 * A static LruCache of capacity 20, counted in entries because sizeOf is not overridden.
 */
package app.player.animation;

import androidx.collection.LruCache;

/** Process-wide cache of animations by key, holding the 20 most recently used. */
public final class AnimationCache {
    public static final LruCache<String, AnimationValue> lruCache = new LruCache<>(20);
}
