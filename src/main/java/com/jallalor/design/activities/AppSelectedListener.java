/*
 * Item click handler for the app picker of the apps whitelist. It reads the tapped package from
 * the adapter, writes it through LogDatabase and dismisses the dialog, so one tap adds one app.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.jallalor.db.LogDatabase;
import com.jallalor.design.activities.listviewitems.AppSelectionAdapter;

/** Whitelists the app tapped in the add dialog and closes it. */
public class AppSelectedListener implements AdapterView.OnItemClickListener {
    private final AppSelectionAdapter adapter;
    private final AlertDialog dialog;

    public AppSelectedListener(ActivityAppsWL activity, AppSelectionAdapter adapter, AlertDialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The insert ignores duplicates, so tapping an app that is already whitelisted adds no row
        // but still makes the lists requery.
        LogDatabase.getInstance().addWhitelistedApp(adapter.getItem(position).packageName);
        dialog.dismiss();
    }
}
