/*
 * Static entry points that SearchViewModel's suggestion listener calls when a query is chosen or
 * the suggestions are cleared.
 */
package app.player.ui;

public abstract class SuggestionEvents {

    public static void notifyQuery(SearchViewModel.SuggestionListener listener, String query, boolean submit) {}

    public static void notifyCleared(SearchViewModel.SuggestionListener listener) {}

}
