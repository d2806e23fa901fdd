/*
 * Holds six static int string identifiers, each value one greater than the one before, from
 * listening to watching.
 */
package app.player;

public abstract class StringIds {
    public static final int listening = 2131755008;
    public static final int mtrl_badge_content_description = 2131755009;
    public static final int subscribers = 2131755010;
    public static final int videos = 2131755011;
    public static final int views = 2131755012;
    public static final int watching = 2131755013;
}
