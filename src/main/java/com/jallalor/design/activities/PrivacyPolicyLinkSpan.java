/*
 * Link span for the privacy policy screen that wraps a URLSpan; all of its behaviour comes from
 * LinkSpan.
 */
package com.jallalor.design.activities;

import android.text.style.URLSpan;

public class PrivacyPolicyLinkSpan extends LinkSpan {
    public PrivacyPolicyLinkSpan(ActivityPrivacyPolicy owner, URLSpan span) {
        super(owner, span);
    }
}
