/*
 * Lists the providers parsed from the app's DNS string array, each bound to a
 * ListViewItemDNSServer row.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jallalor.design.utils.DnsServerInfo;

/** The DNS providers to pick from (ListViewItemDNSServer rows). */
public class DnsServersAdapter extends ArrayAdapter<DnsServerInfo> {

    public DnsServersAdapter(Context context) {
        // Resource 0 is passed because getView builds its rows in code; the array is read once,
        // when the adapter is built.
        super(context, 0, DnsServerInfo.list(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new row is built.
        ListViewItemDNSServer row = convertView instanceof ListViewItemDNSServer ? (ListViewItemDNSServer) convertView : new ListViewItemDNSServer(getContext());
        row.setValues(getItem(position));
        return row;
    }
}
