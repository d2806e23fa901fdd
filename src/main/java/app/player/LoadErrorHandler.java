/*
 * Error callback for PlayQueueController.loadMoreItems: it casts the value to Throwable, logs a
 * warning and prints the stack trace, leaving the queue and nextPage unchanged.
 */
package app.player;

import android.util.Log;

public final class LoadErrorHandler implements io.reactivex.functions.Consumer<Object> {
    public final PlayQueueController queueController;

    public LoadErrorHandler(final PlayQueueController queueController) {
        this.queueController = queueController;
    }

    @Override
    public final void accept(Object obj) {
        Throwable e = (Throwable) obj;
        Log.w("PlayQueueController", "Load more items trouble: " + e.getLocalizedMessage());
        e.printStackTrace();
    }
}
