/*
 * Player action that stops playback and marks the player blocked; the queue subscription and
 * ExoPlayer are stopped only when both exist, but the blocked state is always set.
 */
package app.player;

public class BlockPlayerAction implements PlayerAction {
    public final MediaInfoHolder player;

    public BlockPlayerAction(MediaInfoHolder player) {
        this.player = player;
    }

    @Override
    public void execute() {
        if (player.queueSubscription != null && player.exoPlayer != null) {
            player.queueSubscription.cancel();
            player.exoPlayer.stop();
        }
        player.setState(MediaInfoHolder.PlayerState.STATE_BLOCKED);
    }

}
