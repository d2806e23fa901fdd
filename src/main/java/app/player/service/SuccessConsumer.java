/*
 * Handles a later results page: it saves the next page and passes the items to onSuccess, without
 * checking the result's errors.
 */
package app.player.service;

import java.util.Objects;

public final class SuccessConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public SuccessConsumer(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final void accept(Object obj) {
        ListResult update = (ListResult) obj;
        Objects.requireNonNull(playerService);
        playerService.page = update.nextPage;
        playerService.errorListener.onSuccess(update.items);
    }
}
