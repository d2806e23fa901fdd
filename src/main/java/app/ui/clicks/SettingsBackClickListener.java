/*
 * Makes the settings screen's back button act like the system back key by calling the host
 * activity's onBackPressed.
 */
package app.ui.clicks;

import android.view.View;

import com.ralverex.player.gui.fragment.SettingsFragment;

public final class SettingsBackClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public SettingsBackClickListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // requireActivity throws IllegalStateException when the fragment is detached.
        this.fragment.requireActivity().onBackPressed();
    }
}
