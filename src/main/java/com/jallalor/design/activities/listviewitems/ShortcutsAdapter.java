/*
 * Binds FilteredApp entries to ListViewItemShortcutsManagement rows and collects the apps whose
 * checked flag is set.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.model.FilteredApp;

import java.util.ArrayList;
import java.util.List;

/** The apps to pick for shortcuts (ListViewItemShortcutsManagement rows). */
public class ShortcutsAdapter extends ArrayAdapter<FilteredApp> {

    public ShortcutsAdapter(Context context, int resource, ArrayList<FilteredApp> apps) {
        // resource goes to ArrayAdapter, but getView builds its rows in code.
        super(context, resource, apps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new row is built.
        ListViewItemShortcutsManagement row = convertView instanceof ListViewItemShortcutsManagement ? (ListViewItemShortcutsManagement) convertView : new ListViewItemShortcutsManagement(getContext());
        row.setValues(getItem(position));
        return row;
    }

    /** The picked apps (empty when none is picked). */
    public List<FilteredApp> getSelectedItems() {
        // Walks the current items by index, so the result keeps list order; ShortcutClickListener
        // sets the checked flags it reads.
        List<FilteredApp> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).checked)
                selected.add(getItem(i));
        }
        return selected;
    }
}
