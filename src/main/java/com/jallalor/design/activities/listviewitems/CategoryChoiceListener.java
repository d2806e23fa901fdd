/*
 * Applies a category picked in a dialog to the row's app, or to every marked app, and then closes
 * the dialog.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.DialogInterface;

import com.jallalor.model.ItemAppCat;

/** The picked category goes to the app, or to all marked apps when this one is marked. */
public class CategoryChoiceListener implements DialogInterface.OnClickListener {
    private final ListViewItemAppCat row;
    private final ItemAppCat item;

    public CategoryChoiceListener(ListViewItemAppCat row, ItemAppCat item) {
        this.row = row;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int catIndex) {
        // enabled is the mark that AppCatCheckClickListener sets from the row's checkbox.
        if (item.enabled)
            row.setCatInSelected(row, catIndex);
        else
            row.setCatInItem(item, catIndex, true);
        // The dialog closes on every pick, whether one app or many changed.
        dialog.dismiss();
    }
}
