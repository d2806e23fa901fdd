package app.player.service;

import java.util.Objects;

public final class SuccessConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PlayerService playerService;

    public SuccessConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final void accept(Object obj) {
        PlayerService playerService2 = this.playerService;
        ListResult update = (ListResult) obj;
        Objects.requireNonNull(playerService2);
        // The page is stored before the items are reported, so a listener calling loadMore sees
        // the new page.
        playerService2.page = update.nextPage;
        playerService2.errorListener.onSuccess(update.items);
    }
}
