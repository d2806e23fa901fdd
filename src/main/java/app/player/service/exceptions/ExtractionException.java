/*
 * Checked base of the service's failures. ParsingException and ContentUnavailableException extend
 * it, and it can be built with or without a cause.
 */
package app.player.service.exceptions;

/** The video service could not give what was asked. */
public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
