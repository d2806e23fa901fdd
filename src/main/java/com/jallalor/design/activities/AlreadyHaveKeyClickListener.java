/*
 * Opens the activation screen from the About screen, naming it by class name.
 */
package com.jallalor.design.activities;

public class AlreadyHaveKeyClickListener extends OpenScreenClickListener {
    public AlreadyHaveKeyClickListener(ActivityAbout owner) {
        super(owner, ActivityActivation.class.getName());
    }
}
