/*
 * Observes a Boolean LiveData for the settings screen and reloads the settings each time true
 * arrives. False changes nothing.
 */
package app.ui.clicks;

import androidx.lifecycle.Observer;

import com.ralverex.player.gui.fragment.SettingsFragment;


import java.util.Objects;

public final class SettingsRefreshObserver implements Observer<Object> {
    public final SettingsFragment fragment;

    public SettingsRefreshObserver(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(fragment);
        // A null value throws NullPointerException when it is unboxed.
        if (bool.booleanValue()) {
            fragment.loadSettings();
        }
    }
}
