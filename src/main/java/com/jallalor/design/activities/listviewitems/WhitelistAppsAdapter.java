/*
 * Builds an ItemAppWL from each cursor row's package column and adds the label, uid and icon from
 * PackageManager when the app is still installed.
 */
package com.jallalor.design.activities.listviewitems;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.jallalor.model.ItemAppWL;

/** The whitelisted apps (LogDatabase.queryWhitelistedApps), shown with their names and icons. */
public class WhitelistAppsAdapter extends CursorAdapter {

    public WhitelistAppsAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new ListViewItemAppWL(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ItemAppWL app = new ItemAppWL();
        app.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package"));
        // The package name is the label until the lookup succeeds.
        app.name = app.packageName;
        // The lookup runs again for every bound row.
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks only for the basic ApplicationInfo.
            ApplicationInfo info = pm.getApplicationInfo(app.packageName, 0);
            app.name = info.loadLabel(pm).toString();
            // For a removed app, uid and icon keep their defaults.
            app.uid = info.uid;
            app.icon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // an app removed since it was whitelisted shows its package name
        }
        ((ListViewItemAppWL) view).setValues(app);
    }
}
