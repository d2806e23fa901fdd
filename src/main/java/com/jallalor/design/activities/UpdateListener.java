/*
 * Each default method sends one row action to the ConfigHelper obtained for the application
 * context and returns its result unchanged, so implementers only need to write setIdle.
 */
package com.jallalor.design.activities;

import com.jallalor.ApplicationEx;
import com.jallalor.design.activities.listviewitems.UpdateItem;
import com.jallalor.logic.config.ConfigHelper;

/**
 * The updates screen: whether no update of all lists is running, and the rows' buttons, which download,
 * cancel or install a list (false when that can't be done).
 */
public interface UpdateListener {
    void setIdle(boolean idle);

    default boolean onUpdateItemDownload(UpdateItem item) {
        // The application context is used rather than a screen, so the helper is not tied to the
        // updates screen's lifetime.
        return ConfigHelper.getInstance(ApplicationEx.getAppContext(), true).download(item);
    }

    default boolean onUpdateItemCancelDownload(UpdateItem item) {
        return ConfigHelper.getInstance(ApplicationEx.getAppContext(), true).cancel(item);
    }

    default boolean onUpdateItemInstall(UpdateItem item) {
        return ConfigHelper.getInstance(ApplicationEx.getAppContext(), true).install(item);
    }
}
