/*
 * Describes an installed application for display and search. listInternetApps walks every
 * installed package, keeps those granted the INTERNET permission, and fills in label, package,
 * uid, icon and ApplicationInfo. matches then filters such items with a case-insensitive substring
 * test on the label or package name.
 */
package com.jallalor.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ItemAppCat {

    public String appName;
    public String packageName;
    public int uid;
    public Drawable icon;
    /**
     * Stays -1, and rank stays null, unless a caller sets them; no code here assigns these,
     * description, version or enabled.
     */
    public int flags = -1;
    public ApplicationInfo appInfo;
    public Integer rank = null;
    public String description;
    public String version;
    public boolean enabled;

    static public ArrayList<ItemAppCat> listInternetApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        ArrayList<ItemAppCat> res = new ArrayList<ItemAppCat>();
        for (ApplicationInfo packageInfo : packages) {
            // Each package costs a permission query, and each kept one a label and an icon load,
            // so the work grows with the number of installed packages.
            if (hasInternetPermission(packageInfo.packageName, context)) {
                ItemAppCat app = new ItemAppCat();
                res.add(app);
                app.appName = packageInfo.loadLabel(packageManager).toString();
                app.packageName = packageInfo.packageName;
                app.uid = packageInfo.uid;
                app.appInfo = packageInfo;
                app.icon = packageInfo.loadIcon(packageManager);
            }
        }

        return res;
    }

    /**
     * True if either non-null name contains searchTerm ignoring case, e.g. "mail" matches the
     * label "Email"; an empty term matches any non-null name.
     */
    public boolean matches(String searchTerm) {
        if (appName != null && StringUtils.containsIgnoreCase(appName, searchTerm))
            return true;
        if (packageName != null && StringUtils.containsIgnoreCase(packageName, searchTerm))
            return true;
        return false;
    }

    static public boolean hasInternetPermission(String packageName, Context context) {
        return context.getPackageManager().checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_GRANTED;
    }
}
