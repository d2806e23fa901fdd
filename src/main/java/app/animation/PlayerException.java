package app.animation;

import app.player.service.data.DataException;

/**
 * A DataException built from a message alone, with no cause.
 */
public class PlayerException extends DataException {
    public PlayerException(String message) {
        super(message, null);
    }
}
