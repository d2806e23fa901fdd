package app.ui.clicks;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralverex.player.gui.fragment.MainTabbedFragment;

/**
 * Holds the fragment for navigation callbacks. It declares no methods of its own.
 */
public final class BottomNavigationListener implements BottomNavigationView.b {
    public final MainTabbedFragment fragment;

    public BottomNavigationListener(MainTabbedFragment mainTabbedFragment) {
        this.fragment = mainTabbedFragment;
    }
}
