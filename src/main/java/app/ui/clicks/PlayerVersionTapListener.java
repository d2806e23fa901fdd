/*
 * Counts taps in the fragment's moveState and shows a version toast after enough taps.
 */
package app.ui.clicks;

import android.view.View;
import android.widget.Toast;

import com.ralverex.player.gui.fragment.PlayerFragment;

public final class PlayerVersionTapListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayerVersionTapListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = fragment.moveState;
        // Counts 0 to 9 only go up by one. At 10 the toast shows and the count resets, so starting
        // from 0 the eleventh tap shows it.
        if (i < 10) {
            fragment.moveState = i + 1;
            return;
        }
        Toast.makeText(fragment.getContext(), "Player version: 1.26", Toast.LENGTH_LONG).show();
        fragment.moveState = 0;
    }
}
