/*
 * Runs on the activation screen when the server refused the key, showing its HTTP status code in
 * the toast.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.service.ToastHelper;

/** The licence server refused the key: its status code. */
public class FailureRunnable implements Runnable {
    private final ActivityActivation owner;
    private final int code;

    public FailureRunnable(ActivityActivation owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        // The code fills the activation_refused string, so a refusal with 403 shows that number in
        // the message.
        ToastHelper.show(owner, owner.getString(R.string.activation_refused, code));
    }
}
