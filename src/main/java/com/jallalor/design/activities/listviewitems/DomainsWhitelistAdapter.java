/*
 * Builds an ItemDomainWL from each cursor row's domain column and binds it to a
 * ListViewItemDomainWL row.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.jallalor.model.ItemDomainWL;

/** The whitelisted domains (DomainStore.queryWhitelist). */
public class DomainsWhitelistAdapter extends CursorAdapter {

    public DomainsWhitelistAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only builds an empty row; CursorAdapter fills it through bindView.
        return new ListViewItemDomainWL(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemDomainWL item = new ItemDomainWL();
        // Only the domain column is read, so the item's other fields keep their defaults.
        item.domain = cursor.getString(cursor.getColumnIndexOrThrow("domain"));
        ((ListViewItemDomainWL) view).setValues(item);
    }
}
