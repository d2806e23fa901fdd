/*
 * An RxJava Action that reaches the history DAO through the view model's repository and
 * application object, and clears every row in one call when run.
 */
package app.player.ui;

import io.reactivex.functions.Action;

/** Empties the watch history (stream_history); runs off the main thread. */
public final class WatchHistoryClearAction implements Action {
    public final ShortcutViewModel viewModel;

    public WatchHistoryClearAction(ShortcutViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        // The database is fetched again on each run, so the action keeps no handle of its own
        // between runs.
        viewModel.repository.getDatabase(viewModel.app).historyDao().clear();
    }
}
