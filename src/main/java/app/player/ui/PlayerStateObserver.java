/*
 * Maps player states onto the mini player's playback states and publishes them.
 */
package app.player.ui;

import androidx.lifecycle.Observer;

import app.player.MediaInfoHolder;

/** The player's state as the mini player shows it. */
public final class PlayerStateObserver implements Observer<MediaInfoHolder.PlayerState> {
    public final PlayerControlViewModel viewModel;

    public PlayerStateObserver(PlayerControlViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(MediaInfoHolder.PlayerState state) {
        // A null state publishes nothing.
        if (state == null) {
            return;
        }
        PlayerControlViewModel.PlaybackState shown;
        switch (state) {
            case STATE_BUFFERING:
                shown = PlayerControlViewModel.PlaybackState.LOADING;
                break;
            case STATE_PLAYING:
                shown = PlayerControlViewModel.PlaybackState.PLAYING;
                break;
            case STATE_CLOSED:
                // A closed player hides the mini player instead of showing it paused.
                shown = PlayerControlViewModel.PlaybackState.HIDE;
                break;
            // Every other state, such as paused or blocked, shows as PAUSED.
            default:
                shown = PlayerControlViewModel.PlaybackState.PAUSED;
        }
        // setValue must be called on the main thread and notifies observers at once.
        viewModel.visibility.setValue(shown);
    }
}
