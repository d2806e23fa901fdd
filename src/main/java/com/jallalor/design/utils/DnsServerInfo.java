/*
 * Parses each entry of the DNS string array into its five fields by position and rebuilds the text
 * on output.
 */
package com.jallalor.design.utils;

import android.content.Context;

import com.jallalor.design.activities.R;

import java.util.ArrayList;
import java.util.List;

/** A DNS provider of the list: "title|primary|secondary|description|web page" (R.array.dns_servers). */
public class DnsServerInfo {

    /**
     * Kept in order: title, primary, secondary, description, web page.
     */
    private final String[] fields;

    private DnsServerInfo(String[] fields) {
        this.fields = fields;
    }

    public static DnsServerInfo parse(String text) {
        // Limit -1 keeps empty trailing fields: "t|p|s|d|" gives five fields with an empty
        // address; without it there would be four, and getAddress would throw.
        return new DnsServerInfo(text.split("\\|", -1));
    }

    public static List<DnsServerInfo> list(Context context) {
        List<DnsServerInfo> servers = new ArrayList<>();
        for (String text : context.getResources().getStringArray(R.array.dns_servers)) {
            servers.add(parse(text));
        }
        return servers;
    }

    /**
     * The getters index fields by position, so an entry with fewer than five parts throws
     * ArrayIndexOutOfBoundsException when a missing field is read.
     */
    public String getTitle() { return fields[0]; }

    public String getPrimary() { return fields[1]; }

    public String getSecondary() { return fields[2]; }

    public String getDescription() { return fields[3]; }

    /** The provider's web page. */
    public String getAddress() { return fields[4]; }

    @Override
    public String toString() {
        // Joins the fields with the same separator, so parse(toString()) gives the same fields
        // back.
        return String.join("|", fields);
    }
}
