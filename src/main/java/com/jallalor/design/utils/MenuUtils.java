/*
 * Connects a list screen's search action view to its adapter's filter, so every typed or submitted
 * query re-filters the list.
 */
package com.jallalor.design.utils;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.SearchView;

import com.jallalor.design.activities.R;

/** Joins a list screen's menu to its list: the search item filters a filterable list. */
public class MenuUtils {

    public static void setupMenu(Activity activity, Menu menu, final ListAdapter adapter) {
        MenuItem search = menu.findItem(R.id.menu_search);
        // Returns without effect when the menu has no search item or the adapter cannot filter, so
        // any list screen can call this.
        if (search == null || !(adapter instanceof Filterable))
            return;
        ((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit is treated exactly like a change, so pressing search re-applies the
                // same filter.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                ((Filterable) adapter).getFilter().filter(text);
                // Returning true marks the query as handled, so the SearchView takes no default
                // action of its own.
                return true;
            }
        });
    }

    /**
     * Runs the same wiring again; each call replaces the listener set before.
     */
    public static void prepareMenu(Activity activity, Menu menu, ListAdapter adapter) {
        setupMenu(activity, menu, adapter);
    }
}
