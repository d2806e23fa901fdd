/*
 * Runnable that calls refresh() on the activity held by an ActivityDet.DetailRefresher, so that
 * refresh can be posted as a task.
 */
package app.notify;

import com.jallalor.ActivityDet;

public class DetRefreshRunnable implements Runnable {
    public final ActivityDet.DetailRefresher refresher;

    public DetRefreshRunnable(ActivityDet.DetailRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        this.refresher.activity.refresh();
    }
}
