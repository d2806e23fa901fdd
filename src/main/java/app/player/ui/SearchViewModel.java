/*
 * Holds the search screen's shared pieces: a suggestion adapter filled from the player service's
 * recent queries, a listener that forwards chosen suggestions to SuggestionEvents, and an observer
 * on the repository's current URL. The constructor creates the process-wide PlayerService if
 * absent and installs its own list listener. onCleared hands the service a fresh
 * ListListenerAdapter only if that listener is still this one's, so a newer view model's listener
 * survives.
 */
package app.player.ui;

import android.app.Application;
import android.database.MatrixCursor;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.player.service.ListListenerAdapter;
import app.player.service.PlayerService;
import app.playback.info.ArrowText;
import app.playback.model.PlayerViewModel;
import app.ui.clicks.HistoryFragment;
import app.ui.clicks.PlaylistLargeFragment;
import app.ui.clicks.SearchFragment;
import app.ui.list.SuggestionAdapter;

import java.util.List;

public class SearchViewModel extends PlayerViewModel {

    public SuggestionListener suggestionListener = new SuggestionListener() {

        @Override
        public void onQuerySelected(String query, boolean submit) {
            // Here this is the anonymous listener, not the view model.
            SuggestionEvents.notifyQuery(this, query, submit);
        }

        @Override
        public void onSuggestionsCleared() {
            SuggestionEvents.notifyCleared(this);
        }
    };

    /**
     * Created once per view model and not handed to the pager: SearchTabsAdapter builds each tab's
     * fragment itself, so these never hold a screen's views.
     */
    public final Fragment recentsFragment = new PlaylistLargeFragment();
    public final Fragment popularFragment = new SearchFragment();
    public final Fragment favoritesFragment = new HistoryFragment();

    public boolean enabled = true;

    public final PlayerService searchRepository;
    public final PlayerService.ListListener recentsListener;
    public final PlayerErrorObserver urlObserver = new PlayerErrorObserver(this);
    /**
     * Each tap reads the suggestionListener field at that moment, so replacing the field changes
     * where taps go.
     */
    public final SuggestionAdapter suggestionAdapter = new SuggestionAdapter(app, new SuggestionAdapter.SuggestionCallback() {

        @Override
        public void onSuggestionClick(String query, boolean submit) {
            suggestionListener.onQuerySelected(query, submit);
        }
    });


    public SearchViewModel(Application application) {
        super(application);

        // StreamViewModel does the same check, so both view models share one service instance.
        if (PlayerService.instance == null) PlayerService.instance = new PlayerService();
        searchRepository = PlayerService.instance;

        searchRepository.listListener = recentsListener = new PlayerService.ListListener() {

            @Override
            public void onList(List<ArrowText> recents) {
                // CursorAdapter needs an _id column; rows leave it null and fill only query, e.g.
                // recents [a, b] give two rows with query a and b.
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "query"});
                for (ArrowText recent : recents) {
                    cursor.newRow().add("query", recent.text);
                }
                // An empty list leaves the current suggestions in place instead of clearing them.
                if (!recents.isEmpty()) {
                    suggestionAdapter.changeCursor(cursor);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        };

        repository.currentUrl.observeForever(urlObserver);
    }

    /**
     * Returns false once after the external-URL flag was set and clears it, so the next call
     * returns enabled, e.g. flag true gives false, then enabled.
     */
    public boolean consumeExternalUrlFlag() {
        if (PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefs_is_external_url_tag", false)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_is_external_url_tag", false).apply();
            return false;
        }
        else return enabled;
    }

    @Override
    public void onCleared() {
        suggestionListener = null;
        repository.currentUrl.removeObserver(urlObserver);
        // The shared service lets go of this view model, unless a later one has set its own.
        if (searchRepository.listListener == recentsListener) {
            searchRepository.listListener = new ListListenerAdapter(searchRepository);
        }
    }

    public interface SuggestionListener {
        void onQuerySelected(String query, boolean submit);
        void onSuggestionsCleared();
    }

}
