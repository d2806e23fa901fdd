/*
 * Gives the checkbox the same action as a tap on the name.
 */
package com.jallalor.design.activities.listviewitems;

/** A tap on the checkbox switches to the language, as a tap on its name does. */
public class LanguageCheckClickListener extends LanguageNameClickListener {
    public LanguageCheckClickListener(ListViewItemLanguage row) {
        super(row);
    }
}
