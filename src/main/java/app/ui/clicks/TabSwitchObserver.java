/*
 * Shows or hides the main screen's chrome from preference UI state, but only while the pager is on
 * page 1. BottomNavigationListener maps page 1 to search.
 */
package app.ui.clicks;

import androidx.lifecycle.Observer;

import com.ralverex.player.gui.fragment.MainTabbedFragment;

import app.player.ui.PlayerPreferencesViewModel;


public final class TabSwitchObserver implements Observer<Object> {
    public final MainTabbedFragment fragment;

    public TabSwitchObserver(MainTabbedFragment mainTabbedFragment) {
        this.fragment = mainTabbedFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        PlayerPreferencesViewModel.UiState uiState = (PlayerPreferencesViewModel.UiState) obj;
        int currentItem = fragment.viewPager.getCurrentItem();
        boolean visible = true;
        // On any other page the state is ignored and the chrome stays as it is.
        if (currentItem == 1) {
            // The chrome hides only when both flags are true. For example, enabled but not visible
            // keeps it shown.
            if (uiState.isEnabled && uiState.isVisible) {
                visible = false;
            }
            fragment.setChromeVisible(visible);
        }
    }
}
