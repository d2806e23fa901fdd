/*
 * Gives the description view the same toggle as the name view.
 */
package com.jallalor.design.activities.listviewitems;

/** A tap on the description turns the filter on or off, as a tap on its name does. */
public class FilterDescriptionClickListener extends FilterNameClickListener {
    public FilterDescriptionClickListener(ListViewItemFilter row) {
        super(row);
    }
}
