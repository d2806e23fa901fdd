/*
 * Runs when activation succeeds: it shows the activated toast, then finishes the activation
 * screen.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.service.ToastHelper;

public class SuccessRunnable implements Runnable {
    private final ActivityActivation owner;

    public SuccessRunnable(ActivityActivation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastHelper.show(owner, R.string.activated);
        // The toast is shown first, using the owner, before finish closes the screen.
        owner.finish();
    }
}
