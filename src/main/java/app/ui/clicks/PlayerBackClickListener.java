/*
 * Makes the player's back button act like the system back key by calling the host activity's
 * onBackPressed.
 */
package app.ui.clicks;

import android.view.View;

import com.ralverex.player.gui.fragment.PlayerFragment;

public final class PlayerBackClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayerBackClickListener(PlayerFragment playerFragment) {
        this.fragment = playerFragment;
    }

    @Override
    public final void onClick(View view) {
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        this.fragment.requireActivity().onBackPressed();
    }
}
