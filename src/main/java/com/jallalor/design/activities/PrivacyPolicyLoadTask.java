/*
 * PageLoadTask fixed to the privacy_policy raw page, its text view, and the screen's reader and
 * link-aware HTML setter.
 */
package com.jallalor.design.activities;

public class PrivacyPolicyLoadTask extends PageLoadTask {
    public PrivacyPolicyLoadTask(ActivityPrivacyPolicy owner) {
        super(owner, owner.uiHandler, R.raw.privacy_policy, R.id.textViewPrivacyPolicy, owner::readStreamToString, owner::setHtmlWithLinks);
    }
}
