/*
 * Rx consumer that logs a received throwable's localized message at debug level under the
 * HistoryManager tag, through a shared INSTANCE.
 */
package app.history;

import android.util.Log;

public final class ErrorLogConsumer implements io.reactivex.functions.Consumer<Object> {

    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        Log.d("HistoryManager", "Throwable " + th.getLocalizedMessage());
    }
    
}
