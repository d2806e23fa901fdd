/*
 * Handles the retry button on the error screen. If the playback controller still holds its last
 * query, the query is reloaded. Then, when the host is MainPlayerActivity, the shell state is
 * posted: PLAYER after a reload, NONE when there was nothing to retry.
 */
package app.ui.clicks;

import android.view.View;

import com.ralverex.player.gui.activity.MainPlayerActivity;
import com.ralverex.player.gui.fragment.ErrorFragment;

import app.player.ui.PlayerShellViewModel;
import app.player.PlayQueueController;

public final class ErrorRetryClickListener implements View.OnClickListener {
    public final ErrorFragment fragment;

    public ErrorRetryClickListener(ErrorFragment errorFragment) {
        this.fragment = errorFragment;
    }

    @Override
    public final void onClick(View view) {
        boolean retried;
        PlayQueueController playQueueController = fragment.viewModel.playbackManager;
        String query = playQueueController.currentQuery;
        if (query != null) {
            playQueueController.loadQuery(query, true);
            retried = true;
        } else {
            retried = false;
        }
        // Under any other host activity the reload still happens, but no shell state is posted.
        if (fragment.requireActivity() instanceof MainPlayerActivity) {
            PlayerShellViewModel playerShellViewModel = ((MainPlayerActivity) fragment.requireActivity()).stateViewModel;
            PlayerShellViewModel.ShellState shellState = PlayerShellViewModel.ShellState.NONE;
            if (retried) {
                shellState = PlayerShellViewModel.ShellState.PLAYER;
            }
            // postValue hands the value to the main thread later, so observers see only the newest
            // of several quick posts.
            playerShellViewModel.state.postValue(shellState);
        }
    }
}
