/*
 * Replaces the adapter's items with the given list sorted by InstallDateComparator, then
 * invalidates the adapter and refreshes the ActivityDet screen. The sort works in place, so the
 * caller's list is reordered as well.
 */
package app.notify;

import app.notify.scan.AppListAdapter;
import app.notify.scan.InstalledApp;
import app.notify.scan.InstallDateComparator;

import com.jallalor.ActivityDet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortAndApplyRunnable implements Runnable {
    public final ActivityDet.DetailRefresher refresher;
    public final List apps;

    public SortAndApplyRunnable(ActivityDet.DetailRefresher refresher, List apps) {
        this.refresher = refresher; this.apps = apps;
    }
    @Override
    public void run() {
        AppListAdapter adapter = this.refresher.activity.adapter;
        List items = this.apps;
        Collections.sort(items, new InstallDateComparator(adapter));
        ArrayList copy = null;
        if (items != null && items.size() > 0) {
            copy = new ArrayList(items.size());
            // Every element must be an InstalledApp, or this cast throws a ClassCastException.
            for (Object item : items) {
                copy.add(((InstalledApp) item).clone());
            }
        }
        // The sorted list itself is added after clearing; an empty list leaves the adapter empty.
        adapter.items.clear();
        if (items != null && items.size() > 0) {
            adapter.items.addAll(items);
        }
        // notifyDataSetInvalidated tells the attached views that the old data is no longer valid.
        this.refresher.activity.adapter.notifyDataSetInvalidated();
        this.refresher.activity.refresh();
    }
}
