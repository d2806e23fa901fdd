/*
 * Resolves installed applications by package name or uid and keeps a uid-keyed cache of apps
 * granted the INTERNET permission. getPackageNameByUid and findAppByUid read the cache and, on a
 * miss, rebuild it wholesale through buildUidMap and listInternetApps, replacing the static map
 * instead of merging into it. The list builders scan every installed package; one skips icon
 * loading and the other loads icons.
 */
package com.jallalor.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jallalor.ApplicationEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class ItemAppWL {

    public static String notFoundLabel = "not finded";

    /**
     * Static and shared between threads; a rebuild assigns a new map, so a caller still holding
     * the old one keeps seeing its earlier contents.
     */
    private static Map<Integer,ItemAppWL> cache = new ConcurrentHashMap<>();

    public String name;
    public String packageName;
    public int targetSdk;
    public int uid;
    public Drawable icon;

    /**
     * Returns a fresh ItemAppCat rather than null when no package matches, leaving its fields at
     * their defaults.
     */
    static public ItemAppCat getAppByPackage(Context context, String appPackage) {
        if (StringUtils.isEmpty(appPackage))
            return null;

        ItemAppCat appCat = new ItemAppCat();
        PackageManager packageManager = context.getPackageManager();

        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (StringUtils.equals(appPackage, packageInfo.packageName)) {
                appCat.appName = packageInfo.loadLabel(packageManager).toString();
                appCat.packageName = packageInfo.packageName;
                appCat.uid = packageInfo.uid;
                appCat.icon = packageInfo.loadIcon(packageManager);
            }
        }

        return appCat;
    }

    /**
     * Uids of zero or below give null. Packages sharing a uid each overwrite the fields, so the
     * last match in the list wins, and with no match an empty object whose uid is 0 comes back.
     */
    static public ItemAppWL getAppByUid(Context context, int uid) {
        if (uid <= 0)
            return null;
        ItemAppWL appWL = new ItemAppWL();
        PackageManager packageManager = context.getPackageManager();

        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.uid == uid) {
                appWL.name = packageInfo.loadLabel(packageManager).toString();
                appWL.packageName = packageInfo.packageName;
                appWL.uid = packageInfo.uid;
                appWL.targetSdk = packageInfo.targetSdkVersion;
                appWL.icon = packageInfo.loadIcon(packageManager);
            }
        }

        return appWL;
    }

    /**
     * Does not call loadIcon, so it does less work than listInternetAppsWithIcons; this is the
     * variant the cache rebuild uses.
     */
    static public ArrayList<ItemAppWL> listInternetApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        ArrayList<ItemAppWL> res = new ArrayList<ItemAppWL>();
        for (ApplicationInfo packageInfo : packages) {
            if (hasInternetPermission(packageInfo.packageName, context)) {
                ItemAppWL app = new ItemAppWL();
                app.name = packageInfo.loadLabel(packageManager).toString();
                app.packageName = packageInfo.packageName;
                app.uid = packageInfo.uid;
                app.targetSdk = packageInfo.targetSdkVersion;

                res.add(app);
            }
        }

        return res;
    }

    public static ArrayList<ItemAppWL> listInternetAppsWithIcons(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        ArrayList<ItemAppWL> res = new ArrayList<ItemAppWL>();
        for (ApplicationInfo packageInfo : packages) {
            if (hasInternetPermission(packageInfo.packageName,context)) {
                ItemAppWL app = new ItemAppWL();
                res.add(app);
                app.name = packageInfo.loadLabel(packageManager).toString();
                app.packageName = packageInfo.packageName;
                app.uid = packageInfo.uid;
                app.targetSdk = packageInfo.targetSdkVersion;
                app.icon = packageInfo.loadIcon(packageManager);
            }
        }

        return res;
    }


    /**
     * Keyed by uid, so packages sharing a uid collapse to whichever comes last; uids of apps
     * without the INTERNET permission never enter the map, and each lookup of them rebuilds it.
     */
    private static ConcurrentHashMap buildUidMap(Context context) {
        ConcurrentHashMap map = new ConcurrentHashMap();
        List<ItemAppWL> apps = listInternetApps(context);
        for (ItemAppWL item : apps) {
            map.put(item.uid, item);
        }

        return map;
    }

    static public String getPackageNameByUid(int uid) {
        ItemAppWL value = cache.get(uid);
        // A uid of -1 never triggers a rebuild; any other miss, e.g. uid 10123 absent, rescans all
        // installed packages once and then looks the uid up again.
        if (uid != -1 && value == null) {
            cache = buildUidMap(ApplicationEx.getAppContext());
            value = cache.get(uid);
        }

        if (value != null)
            return value.packageName;

        // The same text as notFoundLabel, returned for -1 and for any uid still missing after the
        // rebuild.
        return "not finded";
    }

    /**
     * Uses the same miss-and-rebuild rule as getPackageNameByUid. A uid still missing gives null.
     */
    static public ItemAppWL findAppByUid(int uid) {
        ItemAppWL value = cache.get(uid);
        if (uid != -1 && value == null) {
            cache = buildUidMap(ApplicationEx.getAppContext());
            value = cache.get(uid);
        }

        // The cached entry is changed in place, so later callers see the placeholder name too.
        if (value != null && value.packageName == null)
            value.packageName = "not finded";

        return value;
    }

    static public boolean hasInternetPermission(String packageName, Context context) {
        return context.getPackageManager().checkPermission("android.permission.INTERNET", packageName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lists uid and target SDK but leaves out the icon.
     */
    @Override
    public String toString() {
        return "ItemAppWL{" +
                "PackageName='" + packageName + '\'' +
                ", Name='" + name + '\'' +
                ", TargetSdkVersion='" + targetSdk + '\'' +
                ", Uid=" + uid +
                '}';
    }
}
