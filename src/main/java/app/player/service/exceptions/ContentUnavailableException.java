/*
 * Message-only subclass of ExtractionException, so any handler of extraction failures catches it.
 */
package app.player.service.exceptions;

/** The service tells why a stream cannot be played (removed, private, ...). */
public class ContentUnavailableException extends ExtractionException {
    public ContentUnavailableException(String message) {
        super(message);
    }
}
