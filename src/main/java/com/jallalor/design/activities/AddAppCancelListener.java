/*
 * Cancel listener for the apps whitelist's add dialog; all its behaviour is inherited.
 */
package com.jallalor.design.activities;

public class AddAppCancelListener extends DismissListener {
    public AddAppCancelListener(ActivityAppsWL owner) {
    }
}
