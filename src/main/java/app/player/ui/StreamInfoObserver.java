package app.player.ui;

import androidx.lifecycle.Observer;

import app.player.service.stream.StreamInfo;

/** The current stream: its name and thumbnail go to the mini player, which shows itself. */
public final class StreamInfoObserver implements Observer<StreamInfo> {
    public final PlayerControlViewModel viewModel;

    public StreamInfoObserver(PlayerControlViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(StreamInfo info) {
        if (info == null) {
            return;
        }
        viewModel.title = info.getName() != null ? info.getName() : "";
        viewModel.subtitle = info.getThumbnailUrl() != null ? info.getThumbnailUrl() : "";
        viewModel.visibility.setValue(PlayerControlViewModel.PlaybackState.UPDATE);
    }
}
