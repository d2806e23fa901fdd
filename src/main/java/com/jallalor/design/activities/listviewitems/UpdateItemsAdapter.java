/*
 * Binds UpdateItem entries to ListViewItemUpdates rows, all sharing one UpdateListener, and
 * replaces the whole list in setItems with a single redraw.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.design.activities.UpdateListener;

import java.util.ArrayList;
import java.util.Arrays;

/** The rows of the updates screen; the listener hears their buttons. */
public class UpdateItemsAdapter extends ArrayAdapter<UpdateItem> {
    private final UpdateListener listener;

    public UpdateItemsAdapter(Context context, int resource, UpdateItem[] items, UpdateListener listener) {
        // The array is copied into an ArrayList because clear and addAll in setItems would fail on
        // the fixed-size list from Arrays.asList.
        super(context, resource, new ArrayList<>(Arrays.asList(items)));
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the listener they were built with, which is this adapter's listener.
        ListViewItemUpdates row = convertView instanceof ListViewItemUpdates ? (ListViewItemUpdates) convertView
                : new ListViewItemUpdates(getContext(), listener);
        row.setValues(getItem(position));
        return row;
    }

    /** Shows the list as it now is. */
    public void setItems(UpdateItem[] items) {
        // Turning auto-notify off stops clear and addAll from each redrawing; notifyDataSetChanged
        // at the end redraws once and turns auto-notify back on.
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
