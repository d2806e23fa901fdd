/*
 * Runs on the activation screen when checking the key failed with an error, showing the generic
 * activation-error toast, with no status code.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.service.ToastHelper;

/** The key could not be checked: the server was not reached, or its licence was not valid. */
public class ExceptionRunnable implements Runnable {
    private final ActivityActivation owner;

    public ExceptionRunnable(ActivityActivation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.show(owner, R.string.activation_error);
    }
}
