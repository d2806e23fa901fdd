package app.player2;

/**
 * Holds a PlayerController reference and nothing else.
 */
public class PlayerRef {
    public final PlayerController player;

    public PlayerRef(PlayerController player) {
        this.player = player;
    }

}
