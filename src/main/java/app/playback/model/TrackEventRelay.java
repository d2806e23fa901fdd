/*
 * Scroll listener that only stores a PlaybackViewModel reference; it adds nothing beyond that
 * field.
 */
package app.playback.model;

import app.ui.clicks.InfiniteScrollListener;

public class TrackEventRelay extends InfiniteScrollListener {
    public final PlaybackViewModel viewModel;
    public TrackEventRelay(PlaybackViewModel model) {
        viewModel = model;
    }
}
