/*
 * Shows the Notificator2 notice while the activation is in trial, blocked or premium, and hides it
 * in every other state.
 */
package com.jallalor.notificator;

import com.jallalor.config.ActivationManager;

public class RestrictedInetAccessMonitor {
    public static void updateInetRestriction() {
        ActivationManager am = ActivationManager.getInstance();

        if (am.isTrialActive() || am.isBlocked() || am.isPremium()) {
            Notificator2.getInstance().show();
        } else {
            Notificator2.getInstance().hide();
        }
    }
}
