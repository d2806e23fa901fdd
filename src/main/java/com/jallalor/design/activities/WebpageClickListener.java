/*
 * Opens the DNS provider's page with an ACTION_VIEW intent on the address from DnsServerInfo, so
 * the system chooses which app shows it.
 */
package com.jallalor.design.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallalor.design.utils.DnsServerInfo;

/** Opens the web page of the DNS provider the screen opened with. */
public class WebpageClickListener implements View.OnClickListener {
    private final ActivityDNSsettings activity;
    private final DnsServerInfo info;

    public WebpageClickListener(ActivityDNSsettings activity, DnsServerInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Uri.parse does not validate, so the address is used exactly as DnsServerInfo returns it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getAddress())));
    }
}
