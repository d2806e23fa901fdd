/*
 * Lets the user pick a DNS provider from a list in a dialog. The list and its adapter are built on
 * each click, the dialog is shown, and a tap on a row hands that row's item to the DNS settings
 * screen and then closes the dialog.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.DnsServersAdapter;

/** Shows the DNS providers; the one tapped becomes the selected DNS. */
public class DnsRowClickListener implements View.OnClickListener {
    private final ActivityDNSsettings activity;

    public DnsRowClickListener(ActivityDNSsettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final ListView list = new ListView(activity);
        final DnsServersAdapter adapter = new DnsServersAdapter(activity);
        list.setAdapter(adapter);
        // The dialog is made before the row listener is set, so the lambda can capture it and
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.dns_from_list).setView(list).show();
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The selection is passed to the screen before the dialog closes, so the screen has
            // the new DNS by the time the dialog goes away.
            activity.onDnsSelected(adapter.getItem(position));
            dialog.dismiss();
        });
    }
}
