package app.player;

/**
 * Holds a MediaInfoHolder reference and nothing else.
 */
public class PlayerRef {
    public final MediaInfoHolder player;

    public PlayerRef(MediaInfoHolder player) {
        this.player = player;
    }

}
