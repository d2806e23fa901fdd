/*
 * Message-only ExtractionException, raised when fetched text is not the expected JSON or a date
 * cannot be parsed.
 */
package app.player.service.listing;

import app.player.service.exceptions.ExtractionException;

/** A page of the video service could not be read. */
public class ParsingException extends ExtractionException {
    public ParsingException(String message) {
        super(message);
    }
}
