package com.jallalor.design.activities;

/**
 * Cancel button of the category sync dialog, behaving exactly like DismissListener.
 */
public class SyncCancelListener extends DismissListener {
    public SyncCancelListener(ActivityAppsCats owner) {
    }
}
