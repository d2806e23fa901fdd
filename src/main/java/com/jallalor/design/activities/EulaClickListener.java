/*
 * Opens the EULA screen from the about screen, named by its class.
 */
package com.jallalor.design.activities;

public class EulaClickListener extends OpenScreenClickListener {
    public EulaClickListener(ActivityAbout owner) {
        super(owner, ActivityEULA.class.getName());
    }
}
