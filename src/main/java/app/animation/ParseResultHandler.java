/*
 * Receives the outcome of a parse and forwards it to the listener's callback. A success passes the
 * ParseResult through to callback.b. A failure is wrapped in a DataException carrying the
 * listener's message and handed to callback.a. With no listener set, both outcomes are only
 * logged.
 */
package app.animation;

import android.util.Log;

import app.player.service.ParseRequest;
import app.player.service.ParseResult;
import app.player.service.exceptions.DataException;

public class ParseResultHandler {

    // region Fields
    public i.b.w.b disposable;
    public ParseRequest listener;
    // endregion

    // region Methods
    public final void onSuccess(ParseResult parseResult) {
        Log.d("ParserHelper", "OnSuccess called");
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if the field is reassigned.
        ParseRequest listener = this.listener;
        if (listener != null) listener.callback.b(parseResult);
    }

    public final void onError(Throwable throwable) {
        Log.d("ParserHelper", "OnThrowable called. " + throwable.getLocalizedMessage());
        ParseRequest listener = this.listener;
        if (listener != null) {
            String msg = listener.message;
            listener.callback.a(new DataException(msg, throwable));
        }
    }
    // endregion
}
