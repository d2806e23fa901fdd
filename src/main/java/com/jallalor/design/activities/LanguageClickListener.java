/*
 * Shows the languages offered by LanguageAdapter in a list inside a dialog titled with the
 * language setting.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.LanguageAdapter;

/** Shows the supported languages; picking one applies it and closes the settings. */
public class LanguageClickListener implements View.OnClickListener {
    private final ActivitySettings activity;

    public LanguageClickListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListView list = new ListView(activity);
        // A new adapter and list are built on each click, so the dialog always lists the current
        // entries.
        list.setAdapter(new LanguageAdapter(activity));
        new AlertDialog.Builder(activity).setTitle(R.string.settings_language).setView(list).show();
    }
}
