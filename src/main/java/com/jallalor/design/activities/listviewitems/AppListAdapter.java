/*
 * Binds FilteredApp entries to ListViewItemFilteredApp rows and reuses a recycled view when it is
 * one of these rows. The adapter passes itself to each row as the row's FilteredAppListener.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.model.FilteredApp;

import java.util.ArrayList;

/** The apps with their filtering checkbox (ListViewItemFilteredApp rows). */
public class AppListAdapter extends ArrayAdapter<FilteredApp> implements FilteredAppListener {

    public AppListAdapter(Context context, int resource, ArrayList<FilteredApp> apps) {
        // resource goes to ArrayAdapter, but getView builds its rows in code and never inflates
        // it.
        super(context, resource, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new row is built.
        ListViewItemFilteredApp row = convertView instanceof ListViewItemFilteredApp ? (ListViewItemFilteredApp) convertView : new ListViewItemFilteredApp(getContext(), this);
        row.setValues(getItem(position));
        return row;
    }
}
