/*
 * Accepts every query, so the filter step passes all debounced input. The String cast still throws
 * ClassCastException for any other type.
 */
package app.player.service;

import java.util.Objects;

public final class ValidQueryFilter implements io.reactivex.functions.Predicate<Object> {
    public final PlayerService playerService;

    public ValidQueryFilter(PlayerService playerService) {
        this.playerService = playerService;
    }

    @Override
    public final boolean test(Object obj) {
        String str = (String) obj;
        Objects.requireNonNull(playerService);
        return true;
    }
}
