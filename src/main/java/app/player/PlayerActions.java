/*
 * Abstract holder of a static execute hook that IdlePlayerAction calls with itself.
 */
package app.player;

public abstract class PlayerActions {

    public static void execute(PlayerAction action) {
    }

}
