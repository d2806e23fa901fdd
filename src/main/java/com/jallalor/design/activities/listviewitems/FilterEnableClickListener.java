/*
 * Undoes the checkbox's own flip before the shared toggle runs, so the row sets the new state.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/**
 * A tap on the checkbox turns the filter on or off. The box has turned itself over before this
 * runs: it is turned back, so that toggle reads the state from before the tap.
 */
public class FilterEnableClickListener extends FilterNameClickListener {
    public FilterEnableClickListener(ListViewItemFilter row) {
        super(row);
    }

    @Override
    public void onClick(View v) {
        // Without this, the state would be flipped twice.
        row.enableCheckBox.toggle();
        super.onClick(v);
    }
}
