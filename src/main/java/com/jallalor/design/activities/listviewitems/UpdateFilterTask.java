/*
 * Calls the row's FilterListener; EnableFilterTask posts it to the UI thread after a change.
 */
package com.jallalor.design.activities.listviewitems;

/** Run on the screen's thread when a row's filter list was turned on or off: its list is told. */
public class UpdateFilterTask implements Runnable {
    private final ListViewItemFilter row;

    public UpdateFilterTask(ListViewItemFilter row) {
        this.row = row;
    }

    @Override
    public void run() {
        row.listener.onFilterChanged();
    }
}
