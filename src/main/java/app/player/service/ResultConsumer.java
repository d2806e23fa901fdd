package app.player.service;

import java.util.List;
import java.util.Objects;

public final class ResultConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ResultConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    /**
     * A non-null value that is not an e_2 goes to listListener as a list; for an e_2, its field e
     * goes to errorListener; null is ignored.
     */
    @Override
    public final void accept(Object obj) {
        Throwable th = null;
        PlayerService playerService2 = this.playerService;
        io.reactivex.Notification notification = (io.reactivex.Notification) obj;
        Objects.requireNonNull(playerService2);
        if (notification.isOnNext()) {
            // The cast throws ClassCastException if the value is not a List.
            playerService2.listListener.onList((List) notification.getValue());
        } else if (notification.isOnError()) {
            th = notification.getError();
            playerService2.errorListener.onError(th);
        }
    }
}
