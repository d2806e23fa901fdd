/*
 * Error fallback for a search request. It reports a failure unless an IOException appears
 * somewhere in the failure's cause chain, and in every case it returns an empty list.
 */
package app.player.service;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class IoErrorMapper implements io.reactivex.functions.Function<Object, Object> {
    public final PlayerService playerService;

    public IoErrorMapper(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable th = (Throwable) obj;
        Objects.requireNonNull(playerService);
        Class[] clsArr = new Class[]{IOException.class};
        clsArr = (Class[]) Arrays.copyOf(clsArr, 1);
        // network failures are swallowed, anything else is reported
        boolean hasIoCause = false;
        search:
        for (Throwable th2 = th; th2 != null; th2 = th2 == th2.getCause() ? null : th2.getCause()) {
            int length = clsArr.length;
            for (int i = 0; i < length; i++) {
                if (clsArr[i].isAssignableFrom(th2.getClass())) {
                    hasIoCause = true;
                    break search;
                }
            }
            clsArr = (Class[]) Arrays.copyOf(clsArr, clsArr.length);
        }
        if (!hasIoCause) {
            // Only failures with no IOException anywhere in the chain reach the listener.
            playerService.errorListener.onError(th);
        }
        // The empty list lets the stream go on, and StringsToItemsMapper turns it into an empty
        // suggestion list.
        return new ArrayList();
    }
}
