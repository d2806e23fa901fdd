/*
 * Turns each cursor row into a DomainCacheEntry for a ListViewItemDomainCache row; the cursor must
 * have name, type and result columns.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.jallalor.model.DomainCacheEntry;

/** The DNS cache (DomainStore.queryDnsCache). */
public class DomainsCacheAdapter extends CursorAdapter {

    public DomainsCacheAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only builds an empty row; CursorAdapter then calls bindView with the cursor moved to
        // that position.
        return new ListViewItemDomainCache(context);
    }

    /**
     * getColumnIndexOrThrow throws if a column is missing, and the indexes are looked up again for
     * every bound row.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ListViewItemDomainCache) view).setValues(new DomainCacheEntry(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("type")), cursor.getString(cursor.getColumnIndexOrThrow("result"))));
    }
}
