package app.player.service;

import java.util.List;
import java.util.Objects;

public final class ResultConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ResultConsumer(PlayerService playerService) {
        this.playerService = playerService;
    }

    /**
     * The value of an onNext notification goes to listListener as a list, the error of an onError
     * notification goes to errorListener; onComplete is ignored.
     */
    @Override
    public final void accept(Object obj) {
        Throwable th = null;
        io.reactivex.Notification notification = (io.reactivex.Notification) obj;
        Objects.requireNonNull(playerService);
        if (notification.isOnNext()) {
            // The cast throws ClassCastException if the value is not a List.
            playerService.listListener.onList((List) notification.getValue());
        } else if (notification.isOnError()) {
            th = notification.getError();
            playerService.errorListener.onError(th);
        }
    }
}
