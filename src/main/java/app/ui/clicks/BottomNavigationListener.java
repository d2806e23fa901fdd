/*
 * Keeps the bottom navigation bar and the main screen's pager in step. Each menu selection is
 * turned into a page index and the pager moves to that page.
 */
package app.ui.clicks;

import app.player.R;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralverex.player.gui.fragment.MainTabbedFragment;

public final class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainTabbedFragment fragment;

    public BottomNavigationListener(MainTabbedFragment mainTabbedFragment) {
        this.fragment = mainTabbedFragment;
    }

    /** The inverse of MainTabbedFragment.pageChangeCallback: trending, search and history are pages 0, 1 and 2. */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // An id other than the three tabs maps to -1. For example, a menu item added later without
        // a case here would give -1.
        int page = id == R.id.nav_trending ? 0 : id == R.id.nav_search ? 1 : id == R.id.nav_history ? 2 : -1;
        if (page < 0) {
            // Returning false tells BottomNavigationView not to show the item as selected.
            return false;
        }
        // The page changes only when it differs, so tapping the current tab again does nothing.
        if (fragment.viewPager.getCurrentItem() != page) {
            fragment.viewPager.setCurrentItem(page);
        }
        return true;
    }
}
