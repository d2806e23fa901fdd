package app.ui.clicks;

import com.ralverex.player.gui.fragment.SettingsFragment;

import e.o.q;

import java.util.Objects;

public final class SettingsRefreshObserver implements q {
    public final SettingsFragment fragment;

    public SettingsRefreshObserver(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void a(Object obj) {
        SettingsFragment settingsFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(settingsFragment);
        // Only true triggers a reload. False is ignored, and a null value throws on unboxing.
        if (bool.booleanValue()) {
            settingsFragment.loadSettings();
        }
    }
}
