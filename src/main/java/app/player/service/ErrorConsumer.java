package app.player.service;

public final class ErrorConsumer implements i.b.y.b {
    public final PlayerService playerService;

    public ErrorConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final void d(Object obj) {
        PlayerService playerService2 = this.playerService;
        // The listener is read at call time, so a replaced errorListener receives later errors.
        playerService2.errorListener.onError((Throwable) obj);
    }
}
