/*
 * Passes a tap to the row's toggle; the subclasses reuse this for the row's other views.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/** A tap on the filter's name turns the filter on or off. */
public class FilterNameClickListener implements View.OnClickListener {
    /**
     * Package-private so that the subclasses can reach the row.
     */
    final ListViewItemFilter row;

    public FilterNameClickListener(ListViewItemFilter row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.toggle(row);
    }
}
