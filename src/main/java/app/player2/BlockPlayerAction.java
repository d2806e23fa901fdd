package app.player2;

public class BlockPlayerAction implements PlayerAction {
    public final PlayerController player;

    public BlockPlayerAction(PlayerController player) {
        this.player = player;
    }

    @Override
    public void execute() {
        // Releases the holder and stops playback only when both exist, then always sets
        // STATE_BLOCKED.
        if (player.exoPlayerHolder != null && player.exoPlayer != null) {
            player.exoPlayerHolder.release();
            player.exoPlayer.stop();
        }
        player.setState(PlayerController.PlayerState.STATE_BLOCKED);
    }

}
