package app.player.service;

import app.player.util.SearchCallable;
import app.player.util.ServiceAvailability;

import java.util.Objects;

/**
 * Maps each query string to an observable of ArrowText items for the pipeline in PlayerService.
 */
public final class SearchQueryMapper implements i.b.y.c {
    public final PlayerService playerService;

    public SearchQueryMapper(PlayerService playerService2) {
        this.playerService = playerService2;
    }

    @Override
    public final Object apply(Object obj) {
        PlayerService playerService2 = this.playerService;
        String query = (String) obj;
        Objects.requireNonNull(playerService2);
        i.b.z.e.e.e_2 single;
        if (!ServiceAvailability.isAvailable(0)) {
            single = null;
        } else {
            // Only service id 0 is queried.
            SearchCallable callable = new SearchCallable(0, query);
            single = new i.b.z.e.e.e_2<>(callable);
        }
        // IoErrorMapper turns any throwable into an empty list and reports only errors that have
        // no IOException in their cause chain.
        IoErrorMapper errorMapper = new IoErrorMapper(playerService2);
        Objects.requireNonNull(single);
        i.b.z.e.e.k_2 withFallback = new i.b.z.e.e.k_2<>(single, errorMapper, null);
        i.b.j_2 observable = i.b.w.c.P(new i.b.z.e.e.o_2<>(withFallback));
        // Each returned string becomes one ArrowText item.
        StringsToItemsMapper itemsMapper = StringsToItemsMapper.INSTANCE;
        Objects.requireNonNull(observable);
        i.b.j_2 mapped = i.b.w.c.P(new i.b.z.e.d.p_2<>(observable, itemsMapper));
        Objects.requireNonNull(mapped);
        return i.b.w.c.P(new i.b.z.e.d.r<>(mapped));
    }
}
