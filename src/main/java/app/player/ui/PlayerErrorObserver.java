/*
 * Marks in the default shared preferences that a url came from outside.
 */
package app.player.ui;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

/**
 * A url opened from outside sets the external-url flag, which MainTabbedFragment consumes to show
 * the player (SearchViewModel.consumeExternalUrlFlag).
 */
public final class PlayerErrorObserver implements Observer<String> {
    public final SearchViewModel viewModel;

    public PlayerErrorObserver(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(String url) {
        if (url != null) {
            // Only ever writes true, and null urls write nothing; apply updates the stored value
            // in memory at once and writes it to disk in the background.
            PreferenceManager.getDefaultSharedPreferences(viewModel.app).edit().putBoolean("prefs_is_external_url_tag", true).apply();
        }
    }
}
