/*
 * Opens settings from the main tabbed screen by broadcasting the same show-settings action that
 * the player screen sends.
 */
package app.ui.clicks;

import android.content.Intent;
import android.view.View;

import com.ralverex.player.gui.fragment.MainTabbedFragment;

public final class SettingsOpenClickListener implements View.OnClickListener {
    public final MainTabbedFragment fragment;

    public SettingsOpenClickListener(MainTabbedFragment mainTabbedFragment) {
        this.fragment = mainTabbedFragment;
    }

    @Override
    public final void onClick(View view) {
        // requireActivity throws IllegalStateException if the fragment is detached.
        this.fragment.requireActivity().sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_settings"));
    }
}
