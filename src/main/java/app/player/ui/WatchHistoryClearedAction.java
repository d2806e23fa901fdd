/*
 * An RxJava Action that shows a short toast from the view model's application context. Toast needs
 * a looper thread, so this runs after the clear and is observed on the main thread.
 */
package app.player.ui;

import android.widget.Toast;

import app.player.R;
import io.reactivex.functions.Action;

/** Tells the user that the watch history is empty now. */
public final class WatchHistoryClearedAction implements Action {
    public final ShortcutViewModel viewModel;

    public WatchHistoryClearedAction(ShortcutViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        Toast.makeText(viewModel.app, R.string.history_cleared, Toast.LENGTH_SHORT).show();
    }
}
