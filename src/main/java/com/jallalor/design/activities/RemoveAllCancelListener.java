package com.jallalor.design.activities;

/**
 * Cancel button of the remove-all dialog, behaving exactly like DismissListener.
 */
public class RemoveAllCancelListener extends DismissListener {
    public RemoveAllCancelListener(android.app.Activity owner) {
    }
}
