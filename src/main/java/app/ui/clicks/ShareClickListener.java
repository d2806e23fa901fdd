/*
 * Shares the app link by broadcasting a share-URL action with the link as an extra. The broadcast
 * goes out through the application object held by the fragment's search view model.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.ralverex.player.gui.fragment.MainTabbedFragment;

import app.playback.model.PlayerViewModel;

import java.util.Objects;

public final class ShareClickListener implements View.OnClickListener {
    public final MainTabbedFragment fragment;

    public ShareClickListener(MainTabbedFragment mainTabbedFragment) {
        this.fragment = mainTabbedFragment;
    }

    @Override
    public final void onClick(View view) {
        PlayerViewModel viewModel = this.fragment.searchViewModel;
        // If the view model is not set yet, this throws NullPointerException before anything is
        // sent.
        Objects.requireNonNull(viewModel);
        Intent intent = new Intent("com.ralverex.jallalor.player.action_share_url");
        intent.putExtra("com.ralverex.jallalor.player.extra_url", "https://vidora.example/android/?acr=REFERRAL_CODE");
        // Sending through the application context lets the broadcast go out without the activity.
        viewModel.app.sendBroadcast(intent);
    }
}
