/*
 * Maps one debounced query to a one-shot Observable of Notifications. The request runs when
 * service 0 is available, and an ExtractionException is used otherwise. Failures are filtered by
 * IoErrorMapper and replaced by an empty list, then strings are wrapped as ArrowText items.
 */
package app.player.service;

import app.player.service.exceptions.ExtractionException;
import app.player.util.SearchCallable;
import app.player.util.ServiceAvailability;

import java.util.Objects;

public final class SearchQueryMapper implements io.reactivex.functions.Function<Object, io.reactivex.Observable<io.reactivex.Notification<Object>>> {
    public final PlayerService playerService;

    public SearchQueryMapper(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final io.reactivex.Observable<io.reactivex.Notification<Object>> apply(Object obj) {
        String query = (String) obj;
        Objects.requireNonNull(playerService);
        io.reactivex.Single single;
        // An unavailable service becomes an ExtractionException, which takes the same path as a
        // failed request.
        if (!ServiceAvailability.isAvailable(0)) {
            // Goes to the error fallback below like a failed request.
            single = io.reactivex.Single.error(new ExtractionException("Service 0 is not available"));
        } else {
            SearchCallable callable = new SearchCallable(0, query);
            single = io.reactivex.Single.fromCallable(callable);
        }
        IoErrorMapper errorMapper = new IoErrorMapper(playerService);
        Objects.requireNonNull(single);
        // onErrorReturn turns a request failure into an empty list. materialize wraps the value
        // and the completion as Notifications, so an error from the mapping steps arrives as an
        // onError notification instead of ending the outer subject stream.
        return single.onErrorReturn(errorMapper).toObservable().map(StringsToItemsMapper.INSTANCE).materialize();
    }
}
