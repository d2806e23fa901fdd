/*
 * Outcome handler run after a form is sent: it always re-enables the submit button, then handles
 * one of three cases with a toast; subclasses add their own work on success through onSent.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.widget.Button;

import com.jallalor.logic.service.ToastHelper;

/** A form sent to the server: taken (the screen closes), refused (its status code) or not reached. */
public class SendResultTask implements Runnable {
    private final Activity owner;
    private final Button submit;
    private final int code;
    private final Exception exception;
    private final int sentText;
    private final int refusedText;

    public SendResultTask(Activity owner, Button submit, int code, Exception exception, int sentText, int refusedText) {
        this.owner = owner;
        this.submit = submit;
        this.code = code;
        this.exception = exception;
        this.sentText = sentText;
        this.refusedText = refusedText;
    }

    /** The server took the form. */
    protected void onSent() {
    }

    @Override
    public void run() {
        submit.setEnabled(true);
        // A transport exception wins over any code, so a failed connection is never reported as a
        // refusal.
        if (exception != null) {
            ToastHelper.show(owner, R.string.server_not_reached);
        } else if (code == 200) {
            onSent();
            ToastHelper.show(owner, sentText);
            owner.finish();
        } else {
            // refusedText is a format string that takes the code as its argument, so a 403 shows
            // the refusal message with 403 in it.
            ToastHelper.show(owner, owner.getString(refusedText, code));
        }
    }
}
