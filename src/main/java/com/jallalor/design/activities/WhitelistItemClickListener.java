/*
 * Turns a tap on the whitelisted domains list into the screen's static edit dialog, passing the
 * adapter, the row id and the domain text.
 */
package com.jallalor.design.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/** A tap on a whitelisted domain opens it for editing. */
public class WhitelistItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityDomainsWL activity;

    public WhitelistItemClickListener(ActivityDomainsWL activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor domain = (Cursor) activity.adapter.getItem(position);
        // The id is narrowed to int and the text comes from the "domain" column;
        // getColumnIndexOrThrow throws if the cursor lacks that column.
        ActivityDomainsWL.showEditDomainDialog(activity, activity.adapter, (int) id, domain.getString(domain.getColumnIndexOrThrow("domain")));
    }
}
