/*
 * Holds one static int identifier constant named ic_player.
 */
package app.player;

public abstract class DrawableIds {
    public static final int ic_player = 2131623938;
}
