/*
 * Message-only subclass of ParsingException, so any handler that catches parsing or extraction
 * failures also catches it.
 */
package app.player.core.service.error;

import app.player.service.listing.ParsingException;

/** The url points at content the video service cannot play. */
public class ContentNotSupportedException extends ParsingException {
    public ContentNotSupportedException(String message) {
        super(message);
    }
}
