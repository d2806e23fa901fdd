/*
 * Lists the supported languages as ListViewItemLanguage rows. Each row gets this adapter as its
 * ActivityProvider so that it can reach the host screen.
 */
package com.jallalor.design.activities.listviewitems;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.model.ItemLanguage;

/** The supported languages (ListViewItemLanguage rows); picking one closes the host screen. */
public class LanguageAdapter extends ArrayAdapter<ItemLanguage> implements ActivityProvider {

    /**
     * Kept separately because ArrayAdapter only gives back a Context.
     */
    private final Activity host;

    public LanguageAdapter(Activity host) {
        super(host, 0, ItemLanguage.getSupportedLanguages(host));
        this.host = host;
    }

    @Override
    public Activity getActivity() {
        return host;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new row is built.
        ListViewItemLanguage row = convertView instanceof ListViewItemLanguage ? (ListViewItemLanguage) convertView : new ListViewItemLanguage(getContext(), this);
        row.setValues(getItem(position));
        return row;
    }
}
