package app.player.service;

import java.util.Objects;

public final class SuccessConsumer implements i.b.y.b {
    public final PlayerService playerService;

    public SuccessConsumer(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final void d(Object obj) {
        PlayerService playerService2 = this.playerService;
        ServiceUpdate update = (ServiceUpdate) obj;
        Objects.requireNonNull(playerService2);
        // The page is stored before the items are reported, so a listener calling loadMore sees
        // the new page.
        playerService2.page = update.nextPage;
        playerService2.errorListener.onSuccess(update.items);
    }
}
