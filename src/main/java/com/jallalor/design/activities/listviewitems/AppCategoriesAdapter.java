/*
 * Keeps two lists: items holds every app, and shown holds the apps on screen. getFilter builds the
 * matching subset from items, and publishResults swaps shown and redraws. getView recycles rows
 * and binds each to the app at its position in shown, so positions always refer to shown, not
 * items.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.jallalor.model.ItemAppCat;

import java.util.ArrayList;
import java.util.List;

/** The apps with their categories (ListViewItemAppCat rows); the search shows the apps that match. */
public class AppCategoriesAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /** All apps; the bulk category change goes through them. */
    public final List<ItemAppCat> items;
    /**
     * Starts as the same list as items and is replaced, not changed in place, when a filter result
     * arrives.
     */
    private List<ItemAppCat> shown;

    /**
     * resource is not used; the list is stored as given, so it is shared with the caller.
     */
    public AppCategoriesAdapter(Context context, int resource, List<ItemAppCat> items) {
        this.context = context;
        this.items = items;
        this.shown = items;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public ItemAppCat getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is replaced by a new row, and each new row gets this
        // adapter.
        ListViewItemAppCat row = convertView instanceof ListViewItemAppCat ? (ListViewItemAppCat) convertView : new ListViewItemAppCat(context, this);
        row.setValues(getItem(position));
        return row;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it always starts from the full list, so a narrowed
        // or widened term never depends on the previous result.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence term) {
                // performFiltering runs on the Filter's worker thread; it only reads items and
                // writes to its own new list.
                List<ItemAppCat> found = new ArrayList<>();
                for (ItemAppCat app : items) {
                    if (app.matches(term.toString()))
                        found.add(app);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence term, FilterResults results) {
                // An empty term shows the full list itself instead of a filtered copy, so clearing
                // the search box restores every app.
                shown = term.length() == 0 ? items : (List<ItemAppCat>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
