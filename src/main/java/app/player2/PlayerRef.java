package app.player2;

/**
 * Holds a MediaInfoHolder reference and nothing else.
 */
public class PlayerRef {
    public final MediaInfoHolder player;

    public PlayerRef(MediaInfoHolder player) {
        this.player = player;
    }

}
