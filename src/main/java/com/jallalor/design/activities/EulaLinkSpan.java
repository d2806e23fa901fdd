/*
 * A clickable link of the EULA page, behaving exactly like LinkSpan.
 */
package com.jallalor.design.activities;

import android.text.style.URLSpan;

public class EulaLinkSpan extends LinkSpan {
    public EulaLinkSpan(ActivityEULA owner, URLSpan span) {
        super(owner, span);
    }
}
