/*
 * Player action that hands itself to PlayerActions.execute when run.
 */
package app.player;

public class IdlePlayerAction implements PlayerAction {

    public IdlePlayerAction(PlayQueueController playQueueController) {
    }

    @Override
    public void execute() {
        PlayerActions.execute(this);
    }

}
