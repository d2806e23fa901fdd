/*
 * Forwards a tap on the row's category view to the row, which shows the category dialog.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/** A tap on the category opens the category choice. */
public class CategoryClickListener implements View.OnClickListener {
    private final ListViewItemAppCat row;

    public CategoryClickListener(ListViewItemAppCat row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.showCategoryDialog();
    }
}
