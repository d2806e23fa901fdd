package app.player2;

public abstract class PlayerActions {

    /**
     * Takes an action and does nothing with it, so calling it has no effect.
     */
    public static void execute(PlayerAction action) {
    }

}
