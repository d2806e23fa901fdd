/*
 * Runs a filter-list change on the background executor, then posts the row's update task to the UI
 * thread. Subclasses replace only apply, so execute runs the same way for turning a list on or
 * off.
 */
package com.jallalor.design.activities.listviewitems;

import com.jallalor.logic.filters.RequestFilter;
import com.jallalor.logic.filters.rules.CountedRules;
import com.jallalor.logic.utils.AppExecutors;

import java.io.IOException;

/**
 * Turns a filter list on in the background: its rules go into the live request filter under the
 * list's id, and the choice is stored. Then the row's list shows the stored choices again.
 */
public class EnableFilterTask {
    /**
     * Gives apply the row's proxy, config helper, settings and activity.
     */
    final ListViewItemFilter row;

    public EnableFilterTask(ListViewItemFilter row) {
        this.row = row;
    }

    public void execute(int id) {
        // The rules are read and the filter is changed off the screen's thread.
        AppExecutors.background.execute(() -> {
            try {
                apply(row.proxy.getProxy().getRequestFilter(), id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The refresh runs on the UI thread after either the change or the failure.
            row.activity.runOnUiThread(row.updateTask);
        });
    }

    void apply(RequestFilter filter, int id) throws IOException {
        // The rules are added before the choice is stored, so a failed read stores nothing.
        filter.addListRules(new CountedRules<>(id, row.configHelper.getRules(id)));
        row.settings.setFilterEnabled(id, true);
    }
}
