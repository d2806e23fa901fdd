/*
 * Opens the updates screen from the settings through the shared open-screen listener.
 */
package com.jallalor.design.activities;

public class ApplicationUpdateClickListener extends OpenScreenClickListener {
    public ApplicationUpdateClickListener(ActivitySettings owner) {
        super(owner, "com.jallalor.design.activities.ActivityUpdates");
    }
}
