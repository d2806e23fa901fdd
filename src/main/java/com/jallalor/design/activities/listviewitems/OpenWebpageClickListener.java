/*
 * Starts a VIEW intent for the row's serverAddress from the row's context; the system sends it to
 * an app that can open that address.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the DNS provider's web page. */
public class OpenWebpageClickListener implements View.OnClickListener {
    private final ListViewItemDNSServer row;

    public OpenWebpageClickListener(ListViewItemDNSServer row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        row.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(row.serverAddress)));
    }
}
