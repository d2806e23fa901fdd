/*
 * A DataException subtype that keeps a message and the exception that caused it.
 */
package app.network.parse;

import app.media.player.network.error.DataException;

public class ParseException extends DataException {
    public ParseException(String message, Exception e2) {
        super(message, e2);
    }
}
