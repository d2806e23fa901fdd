package app.player.service;

import app.player.service.listing.ParsingException;

import java.util.List;
import java.util.Objects;

public final class ResponseConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public ResponseConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final void accept(Object obj) {
        PlayerService playerService2 = this.playerService;
        ListResult result = (ListResult) obj;
        Objects.requireNonNull(playerService2);
        List<Throwable> errors = result.getErrors();
        // A single ParsingException is tolerated silently; any other error list reports only its
        // first error.
        if (!errors.isEmpty() && (errors.size() != 1 || !((errors.get(0)) instanceof ParsingException))) {
            playerService2.errorListener.onError(errors.get(0));
        }
        // The page and items are applied even after an error has been reported.
        playerService2.page = result.getNextPage();
        playerService2.errorListener.onUpdate(result.getItems());
    }
}
