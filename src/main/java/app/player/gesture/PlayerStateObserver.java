/*
 * Maps each PlaybackState change onto the player's controls: the play/pause icon, the
 * keep-screen-on flag, seek bar enabling, the loading indicator, control visibility and the error
 * text. Icon swaps for three states animate the button and pass a Show*IconTask that sets the icon
 * and reveals the controls. isMiniMode decides whether the mini or the full controls are used.
 * Every change is logged with its state name.
 */
package app.player.gesture;

import android.graphics.PorterDuff;
import android.widget.TextView;

import com.ralverex.player.gui.views.VideoPlayerView;

import androidx.lifecycle.Observer;
import core.util.CoreUtils;

import app.player.R;
import app.player.animation.AnimationType;
import app.log.Logger;
import app.player.ui.VideoPlayerViewModel;
import app.text.TextHelper;

public final class PlayerStateObserver implements Observer<Object> {
    public final VideoPlayerView view;

    @Override
    public final void onChanged(Object obj) {
        VideoPlayerView videoPlayerView = this.view;
        // The value must be non-null, because toString and ordinal are called on it.
        VideoPlayerViewModel.PlaybackState playbackState = (VideoPlayerViewModel.PlaybackState) obj;
        AnimationType animationType = AnimationType.SCALE_AND_ALPHA;
        Logger.info("VideoPlayerView", TextHelper.startBuilder("State::").append(playbackState.toString()).toString());
        // Cases follow the declaration order of PlaybackState
        switch (playbackState.ordinal()) {
            // Sets the pause icon on both buttons at once, hides the controls, disables seeking
            // and shows loading.
            case 0:
                videoPlayerView.playPauseButton.setImageResource(R.drawable.ic_pause);
                videoPlayerView.miniPlayPauseButton.setImageResource(R.drawable.ic_pause);
                videoPlayerView.setPlayControlsVisible(false, 100);
                videoPlayerView.getRootView().setKeepScreenOn(true);
                // Removes every pending runnable and message on the view's handler before hiding
                // the active control layout.
                videoPlayerView.handler.removeCallbacksAndMessages(null);
                CoreUtils.animateVisibility(!videoPlayerView.isMiniMode() ? videoPlayerView.controlsLayout : videoPlayerView.miniControlsLayout, false, 300L);
                videoPlayerView.seekBar.setEnabled(false);
                videoPlayerView.seekBar.getThumb().setColorFilter(-65536, PorterDuff.Mode.SRC_IN);
                videoPlayerView.showLoading();
                break;
            // Passes ShowSecondaryPauseIconTask or ShowPrimaryPauseIconTask, which set the pause
            // icon and reveal the play controls.
            case 1:
                if (videoPlayerView.isMiniMode()) {
                    CoreUtils.animateView(videoPlayerView.miniPlayPauseButton, animationType, false, 80L, 0L, new ShowSecondaryPauseIconTask(videoPlayerView));
                } else {
                    CoreUtils.animateView(videoPlayerView.playPauseButton, animationType, false, 80L, 0L, new ShowPrimaryPauseIconTask(videoPlayerView));
                }
                videoPlayerView.getRootView().setKeepScreenOn(true);
                // Seeking is enabled again in this state.
                videoPlayerView.seekBar.setEnabled(true);
                videoPlayerView.seekBar.getThumb().setColorFilter(-65536, PorterDuff.Mode.SRC_IN);
                videoPlayerView.hideLoading();
                // Hides the seek-position text of whichever layout is active.
                CoreUtils.animateView(videoPlayerView.isMiniMode() ? videoPlayerView.miniCurrentDisplaySeek : videoPlayerView.seekText, animationType, false, 200L);
                break;
            // Only shows loading.
            case 2:
                videoPlayerView.showLoading();
                break;
            // Switches to the play icon and lets the screen turn off.
            case 3:
                if (videoPlayerView.isMiniMode()) {
                    CoreUtils.animateView(videoPlayerView.miniPlayPauseButton, animationType, false, 80L, 0L, new ShowSecondaryPlayIconTask(videoPlayerView));
                } else {
                    CoreUtils.animateView(videoPlayerView.playPauseButton, animationType, false, 80L, 0L, new ShowPrimaryPlayIconTask(videoPlayerView));
                }
                videoPlayerView.getRootView().setKeepScreenOn(false);
                videoPlayerView.hideControls();
                videoPlayerView.hideLoading();
                break;
            // Hides both play and extra controls but keeps the screen on.
            case 4:
                videoPlayerView.setPlayControlsVisible(false, 100);
                videoPlayerView.setExtraControlsVisible(false, 100);
                videoPlayerView.getRootView().setKeepScreenOn(true);
                break;
            // Passes 0 where the play and pause swaps pass 80.
            case 5:
                if (videoPlayerView.isMiniMode()) {
                    CoreUtils.animateView(videoPlayerView.miniPlayPauseButton, animationType, false, 0L, 0L, new ShowSecondaryReplayIconTask(videoPlayerView));
                } else {
                    CoreUtils.animateView(videoPlayerView.playPauseButton, animationType, false, 0L, 0L, new ShowPrimaryReplayIconTask(videoPlayerView));
                }
                videoPlayerView.getRootView().setKeepScreenOn(false);
                videoPlayerView.handler.removeCallbacksAndMessages(null);
                // Pending handler work is cleared first, then the active control layout is shown.
                CoreUtils.animateVisibility(videoPlayerView.isMiniMode() ? videoPlayerView.miniControlsLayout : videoPlayerView.controlsLayout, true, 500L);
                CoreUtils.animateView(videoPlayerView.isMiniMode() ? videoPlayerView.miniCurrentDisplaySeek : videoPlayerView.seekText, animationType, false, 200L);
                videoPlayerView.hideLoading();
                break;
            case 6:
                CoreUtils.animateVisibility(videoPlayerView.errorLayout, true, 500L);
                TextView textView = videoPlayerView.errorLayout.findViewById(R.id.error_description);
                // The message is added on a new line after the text the description already holds.
                // Example: "Error" and "timeout" give "Error\ntimeout".
                if (videoPlayerView.model.errorMessage != null && textView != null) {
                    textView.setText(String.format("%s\n%s", textView.getText().toString(), videoPlayerView.model.errorMessage));
                }
                break;
            // Only hides loading.
            case 7:
                videoPlayerView.hideLoading();
                break;
            default:
                break;
        }
    }

    public PlayerStateObserver(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
