/*
 * Counts taps in the fragment's savedState and shows a short version toast once the count reaches
 * 10.
 */
package app.ui.clicks;

import android.view.View;
import android.widget.Toast;

import com.ralverex.player.gui.fragment.SettingsFragment;

public final class SettingsVersionTapListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public SettingsVersionTapListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        // From 0, taps one to ten raise the count to 10, so the eleventh shows the toast. The
        // reset to 0 is followed by the increment, leaving 1, so each later toast needs ten more
        // taps.
        if (fragment.savedState >= 10) {
            Toast.makeText(fragment.requireActivity(), "Vidora ver.1.26", Toast.LENGTH_SHORT).show();
            fragment.savedState = 0;
        }
        fragment.savedState++;
    }
}
