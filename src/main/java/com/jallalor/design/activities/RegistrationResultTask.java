/*
 * SendResultTask bound to the registration screen's submit button and messages; a 200 answer also
 * marks the registration as sent in AppSettings before the screen closes.
 */
package com.jallalor.design.activities;

import com.jallalor.settings.AppSettings;

/** The registration form's answer; once taken, an e-mail to confirm it follows. */
public class RegistrationResultTask extends SendResultTask {
    public RegistrationResultTask(ActivityRegistration owner, int code, Exception exception) {
        super(owner, owner.submitButton, code, exception, R.string.registration_sent, R.string.registration_refused);
    }

    @Override
    protected void onSent() {
        AppSettings.getInstance().setRegistrationSent(true);
    }
}
