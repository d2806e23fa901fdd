/*
 * Binds ItemAppWL entries to ListViewItemAppWL rows and reuses a recycled view only when it is
 * already such a row.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.model.ItemAppWL;

import java.util.ArrayList;

/** The apps to choose from when adding one to the whitelist (ListViewItemAppWL rows). */
public class AppSelectionAdapter extends ArrayAdapter<ItemAppWL> {

    public AppSelectionAdapter(Context context, int resource, ArrayList<ItemAppWL> apps) {
        // resource goes to ArrayAdapter, but getView builds its rows in code and never inflates
        // it.
        super(context, resource, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new row is built.
        ListViewItemAppWL row = convertView instanceof ListViewItemAppWL ? (ListViewItemAppWL) convertView : new ListViewItemAppWL(getContext());
        row.setValues(getItem(position));
        return row;
    }
}
