package app.player.di;

/** The player's object graph, held in JallalorPlayer.client; users cast it to their component. */
public interface PlayerClient {
}
