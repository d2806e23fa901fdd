/*
 * A link in a page's text that opens its URL with an ACTION_VIEW intent, so the user's browser or
 * another matching app handles it.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/** A link of a page: opens its address in the browser. */
public class LinkSpan extends ClickableSpan {
    private final Activity owner;
    private final URLSpan span;

    public LinkSpan(Activity owner, URLSpan span) {
        this.owner = owner;
        this.span = span;
    }

    @Override
    public void onClick(View widget) {
        try {
            // The URL is read from the wrapped URLSpan at click time.
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
        } catch (ActivityNotFoundException e) {
            // With no app able to open the link, the tap is only traced and nothing is shown.
            e.printStackTrace();
        }
    }
}
