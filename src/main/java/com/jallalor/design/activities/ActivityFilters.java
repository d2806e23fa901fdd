/*
 * A plain activity that inflates its layout, gives the list a FiltersAdapter built on this
 * activity, and styles the action bar with an up arrow.
 */
package com.jallalor.design.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.FiltersAdapter;

/**
 * The ad filters: the filter lists the app has installed (ActivityUpdates), one row each with its
 * name, description and a checkbox; ticking a list puts its rules into the live request filter,
 * unticking takes them out.
 */
public class ActivityFilters extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);

        ListView filtersList = findViewById(R.id.listViewFilters);
        // The adapter holds all per-row behaviour; the activity keeps no state of its own.
        filtersList.setAdapter(new FiltersAdapter(this));

        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the theme has no action bar, so this screen needs a theme
        // that has one.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        // Zero elevation and the screen's background colour make the bar blend into the content.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes, going back to whichever screen started this one instead of building a
        // parent stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
