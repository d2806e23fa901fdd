/*
 * Handles the first page of search results: it reports listed errors, stores the next page and
 * passes the items to onUpdate.
 */
package app.player.service;

import app.player.service.listing.ParsingException;

import java.util.List;
import java.util.Objects;

public final class ResponseConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ResponseConsumer(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final void accept(Object obj) {
        ListResult result = (ListResult) obj;
        Objects.requireNonNull(playerService);
        List<Throwable> errors = result.getErrors();
        // Only the first error is reported. A lone ParsingException is silent, so
        // [ParsingException] reports nothing, while [ParsingException, IOException] reports the
        // ParsingException.
        if (!errors.isEmpty() && (errors.size() != 1 || !((errors.get(0)) instanceof ParsingException))) {
            playerService.errorListener.onError(errors.get(0));
        }
        // The page and the items are applied even when an error was reported.
        playerService.page = result.getNextPage();
        playerService.errorListener.onUpdate(result.getItems());
    }
}
