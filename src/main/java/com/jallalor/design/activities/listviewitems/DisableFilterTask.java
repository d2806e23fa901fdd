/*
 * Reuses EnableFilterTask's background run and list refresh, and replaces only the step that
 * changes the filter.
 */
package com.jallalor.design.activities.listviewitems;

import com.jallalor.logic.filters.RequestFilter;

/** Turns a filter list off: its rules are taken out of the live request filter. */
public class DisableFilterTask extends EnableFilterTask {
    public DisableFilterTask(ListViewItemFilter row) {
        super(row);
    }

    @Override
    void apply(RequestFilter filter, int id) {
        // The rules leave the live filter first, and then the setting is stored as off.
        filter.removeListRules(id);
        row.settings.setFilterEnabled(id, false);
    }
}
