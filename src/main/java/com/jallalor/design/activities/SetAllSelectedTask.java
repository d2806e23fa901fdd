/*
 * Sets the checked flag of every adapter item, then posts to the screen's handler to refresh the
 * list and show the content.
 */
package com.jallalor.design.activities;

/** Picks or unpicks every app of the list, then shows it. */
public class SetAllSelectedTask implements Runnable {
    private final ActivityShortcutsManagement activity;
    private final boolean selectAll;

    public SetAllSelectedTask(ActivityShortcutsManagement activity, boolean selectAll) {
        this.activity = activity;
        this.selectAll = selectAll;
    }

    @Override
    public void run() {
        // Items are changed in place and the adapter is notified only once afterwards, so a single
        // redraw covers the whole list.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            activity.adapter.getItem(i).checked = selectAll;
        }
        // The view updates go through the handler so that they run on its thread.
        activity.handler.post(() -> {
            activity.adapter.notifyDataSetChanged();
            activity.showContent();
        });
    }
}
