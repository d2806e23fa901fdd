/*
 * About-screen row that opens the privacy policy screen by its class name.
 */
package com.jallalor.design.activities;

public class PolicyClickListener extends OpenScreenClickListener {
    public PolicyClickListener(ActivityAbout owner) {
        super(owner, ActivityPrivacyPolicy.class.getName());
    }
}
