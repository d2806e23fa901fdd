package app.player.service;

public final class ErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ErrorConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final void accept(Object obj) {
        PlayerService playerService2 = this.playerService;
        // The listener is read at call time, so a replaced errorListener receives later errors.
        playerService2.errorListener.onError((Throwable) obj);
    }
}
