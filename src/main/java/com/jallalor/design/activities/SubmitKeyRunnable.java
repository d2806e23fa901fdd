/*
 * Reads the activation screen's key field and passes it, with ActivationManager's server URLs, to
 * the screen's submitKey; the text is not trimmed or changed here.
 */
package com.jallalor.design.activities;

import com.jallalor.config.ActivationManager;

/** Sends the key in the field (as shown, with its mask) to the licence server. */
public class SubmitKeyRunnable implements Runnable {
    private final ActivityActivation owner;

    public SubmitKeyRunnable(ActivityActivation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.submitKey(owner.keyEditText.getText().toString(), ActivationManager.getServerUrls());
    }
}
