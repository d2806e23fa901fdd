/*
 * Always built with both a message and a cause, which Exception keeps for getMessage and getCause.
 */
package app.player.service.data;

/** A failure to get the player's data, shown to the user by its message. */
public class DataException extends Exception {
    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
