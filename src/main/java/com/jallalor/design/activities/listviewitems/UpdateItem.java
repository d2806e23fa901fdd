/*
 * Holds the fixed facts of one filter update and its changing progress, state and cancel flag. The
 * changing fields are volatile, so a write on one thread is seen by a read on another without
 * locking.
 */
package com.jallalor.design.activities.listviewitems;

import java.util.Date;

/**
 * A filter list the server has an update of: its id, size and date, and how far the update is
 * (state 0 to download, 1 downloading, 2 downloaded, 3 installed, 4 installing, 5 failed).
 */
public class UpdateItem {
    private final int filterId;
    private final int size;
    private final Date lastUpdate;
    /**
     * 0 until setProgress is called; no range is enforced.
     */
    private volatile int progress;
    private volatile int state;
    /**
     * Only a flag: setting it stops nothing here, so any work in progress has to poll isCancelled.
     */
    private volatile boolean cancelled;

    public UpdateItem(int filterId, int size, Date lastUpdate, int state) {
        this.filterId = filterId;
        this.size = size;
        this.lastUpdate = lastUpdate;
        this.state = state;
    }

    public int getFilterId() {
        return filterId;
    }

    public int getSize() {
        return size;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing checks it against 0 to 5.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
