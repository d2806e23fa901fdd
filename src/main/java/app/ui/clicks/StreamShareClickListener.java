/*
 * Click handler for the share control of the video details screen. It reads the current stream
 * from the fragment's view model and sends its URL in an app-defined broadcast through the view
 * model's context.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

import app.player.ui.PlayerFragmentViewModel;

public final class StreamShareClickListener implements View.OnClickListener {
    public final VideoDetailsFragment fragment;

    @Override
    public final void onClick(View v) {
        // Does nothing until the view model has stream info. Otherwise the stream URL is handed
        // off by broadcast, not by a share intent.
        PlayerFragmentViewModel model = fragment.videoDetailsViewModel;

        if (model.streamInfo.liveData.getValue() != null) {
            String url = model.streamInfo.liveData.getValue().getUrl();

            // The action and the extra key are plain strings, so a receiver only gets the URL if
            // it matches exactly these two values.
            Intent intent = new Intent("com.ralverex.jallalor.player.action_share_url");
            intent.putExtra("com.ralverex.jallalor.player.extra_url", url);
            model.context.sendBroadcast(intent);
        }
    }

    /**
     * The fragment is kept for the listener's lifetime and read on each click, so the listener
     * always sees the view model's latest data.
     */
    public StreamShareClickListener(VideoDetailsFragment videoDetailsFragment) {
        this.fragment = videoDetailsFragment;
    }
}
