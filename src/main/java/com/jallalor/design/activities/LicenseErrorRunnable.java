/*
 * Runs on the about screen with the outcome of the deactivation request and shows one toast for
 * it.
 */
package com.jallalor.design.activities;

import com.jallalor.logic.service.ToastHelper;

/** What the licence server said to the deactivation: released, refused (its status code) or not reached. */
public class LicenseErrorRunnable implements Runnable {
    private final ActivityAbout owner;
    private final int code;
    private final Exception exception;

    public LicenseErrorRunnable(ActivityAbout owner, int code, Exception exception) {
        this.owner = owner;
        this.code = code;
        this.exception = exception;
    }

    @Override
    public void run() {
        // An exception wins over any code; with no exception, only 200 counts as deactivated, and
        // any other code is shown, so 403 appears in the refusal message.
        if (exception != null) {
            ToastHelper.show(owner, R.string.server_not_reached);
        } else if (code == 200) {
            ToastHelper.show(owner, R.string.deactivated);
        } else {
            ToastHelper.show(owner, owner.getString(R.string.deactivation_refused, code));
        }
    }
}
