/*
 * A callback interface; FiltersAdapter implements it to redraw its rows.
 */
package com.jallalor.design.activities.listviewitems;

/** The list a ListViewItemFilter row belongs to: told when a filter list was turned on or off. */
public interface FilterListener {
    void onFilterChanged();
}
