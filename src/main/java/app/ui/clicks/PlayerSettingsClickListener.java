/*
 * Asks for settings from the player by broadcasting the show-settings action. Whichever receiver
 * listens for that action decides what opens.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.ralverex.player.gui.fragment.PlayerFragment;

public final class PlayerSettingsClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayerSettingsClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final void onClick(View view) {
        // The intent carries only the action, with no extras or explicit target.
        this.fragment.requireActivity().sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_settings"));
    }
}
