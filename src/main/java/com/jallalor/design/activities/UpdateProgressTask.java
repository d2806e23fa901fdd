/*
 * Timer tick for the updates screen: it reads the update items and the updating flag from
 * updateManager on the timer's thread, then applies both on the UI thread.
 */
package com.jallalor.design.activities;

import com.jallalor.design.activities.listviewitems.UpdateItem;

import java.util.TimerTask;

/** Each tick shows the lists' states and progress, and whether an update of all is running. */
public class UpdateProgressTask extends TimerTask {
    private final ActivityUpdates owner;
    private final UpdateListener listener;

    public UpdateProgressTask(ActivityUpdates owner, UpdateListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both values are captured before posting, so the UI applies one snapshot even if the
        // manager changes in the meantime.
        UpdateItem[] items = owner.updateManager.getUpdateItems();
        boolean updating = owner.updateManager.isUpdating();
        owner.runOnUiThread(() -> {
            owner.getAdapter().setItems(items);
            listener.setIdle(!updating);
        });
    }
}
