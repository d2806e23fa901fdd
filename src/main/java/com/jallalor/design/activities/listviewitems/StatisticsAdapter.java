/*
 * Shows logged events from a cursor. initialize caches the column indexes once, and bindView
 * builds a LogEntity for each row and fills the row's inner views with the time, type label,
 * domain, packet, size and app icon. The stored type is an ordinal of
 * BlockingStatisticsViewSettingsType, and it picks both the enum value and its label.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallalor.design.activities.R;
import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;
import com.jallalor.logic.logfiltering.LogEntity;
import com.jallalor.stats.FileSizeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The logged events of the blocking statistics (ListViewItemBS rows). */
public class StatisticsAdapter extends CursorAdapter {

    /** The label of each BlockingStatisticsViewSettingsType, in its order. */
    private static final int[] TYPE_LABELS = {R.string.stat_blocked_dns, R.string.stat_allowed_dns, R.string.stat_blocked_by_rule,
            R.string.stat_allowed_by_rule, R.string.stat_content_cut_rules, R.string.stat_content_injection};

    /**
     * Formats as year/month/day with 24-hour time; one instance is shared by all rows, which are
     * bound on the UI thread.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Column indexes; they are all 0 until initialize runs, so initialize must come first.
     */
    private int time, type, domain, packet, size, packageName;

    public StatisticsAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /** Finds the cursor's columns; call it before the list shows the rows. */
    public void initialize() {
        // The indexes belong to the cursor held now; a cursor with a different column order needs
        // initialize again.
        Cursor c = getCursor();
        time = c.getColumnIndexOrThrow("time");
        type = c.getColumnIndexOrThrow("type");
        domain = c.getColumnIndexOrThrow("domain");
        packet = c.getColumnIndexOrThrow("packet");
        size = c.getColumnIndexOrThrow("size");
        packageName = c.getColumnIndexOrThrow("package");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new ListViewItemBS(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // The stored type indexes values(), so a number outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        LogEntity entity = new LogEntity(c.getLong(time), BlockingStatisticsViewSettingsType.values()[c.getInt(type)],
                c.getString(domain), c.getString(packet), c.getLong(size), c.getString(packageName));
        ListViewItemBS row = (ListViewItemBS) view;
        row.setEntity(entity);
        // All text and icon views are looked up inside the row's inner container.
        View inner = row.getInnerContainer();
        ((TextView) inner.findViewById(R.id.textViewStartTimeBS)).setText(timeFormat.format(new Date(entity.time)));
        ((TextView) inner.findViewById(R.id.textViewTypeBS)).setText(TYPE_LABELS[entity.type.ordinal()]);
        ((TextView) inner.findViewById(R.id.textViewRemoteDomainBS)).setText(entity.domain);
        ((TextView) inner.findViewById(R.id.textViewPacket)).setText(entity.packet);
        ((TextView) inner.findViewById(R.id.textViewSizeBS)).setText(FileSizeFormat.formatSize(entity.size));
        // Stays null when no app is found, so a recycled row's old icon is cleared.
        Drawable icon = null;
        try {
            icon = context.getPackageManager().getApplicationIcon(entity.packageName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // no app, or one removed since: no icon
        }
        ((ImageView) inner.findViewById(R.id.imageViewAppIconBS)).setImageDrawable(icon);
    }
}
