/*
 * Hands the tap to the row, which applies the row's own language.
 */
package com.jallalor.design.activities.listviewitems;

import android.view.View;

/** A tap on the language switches to it. */
public class LanguageNameClickListener implements View.OnClickListener {
    private final ListViewItemLanguage row;

    public LanguageNameClickListener(ListViewItemLanguage row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.applyLanguage(row);
    }
}
