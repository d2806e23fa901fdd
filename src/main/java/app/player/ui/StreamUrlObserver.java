/*
 * Hands each non-null url to the playback manager's loadQuery.
 */
package app.player.ui;

import androidx.lifecycle.Observer;

/** A url to open (for example one shared to the player): loads and plays it. */
public final class StreamUrlObserver implements Observer<String> {
    public final PlayerShellViewModel viewModel;

    public StreamUrlObserver(PlayerShellViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(String url) {
        // A null url is ignored.
        if (url != null) {
            viewModel.playbackManager.loadQuery(url, true);
        }
    }
}
