/*
 * Forwards a failure from an Rx subscription to the service's current errorListener.
 */
package app.player.service;

public final class ErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ErrorConsumer(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes Rx passes a Throwable. errorListener is read on each call, so a
        // replaced listener receives later errors.
        playerService.errorListener.onError((Throwable) obj);
    }
}
