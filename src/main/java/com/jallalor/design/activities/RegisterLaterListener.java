/*
 * The registration screen's "later" action, with all of its behaviour inherited from
 * CloseClickListener.
 */
package com.jallalor.design.activities;

public class RegisterLaterListener extends CloseClickListener {
    public RegisterLaterListener(ActivityRegistration owner) {
        super(owner);
    }
}
