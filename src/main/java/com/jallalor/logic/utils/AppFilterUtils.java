/*
 * Decides per app or per uid whether the VPN filters its traffic, using the whitelist and filter
 * flags stored in LogDatabase.
 */
package com.jallalor.logic.utils;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;
import com.jallalor.model.FilteredApp;

/** Apps the VPN never filters: this app itself and the whitelisted apps. */
public final class AppFilterUtils {
    public static boolean isNotFiltered(FilteredApp app) {
        return app.packageName.equals(ApplicationEx.getAppContext().getPackageName())
                || LogDatabase.getInstance().isAppWhitelisted(app.packageName);
    }

    /** Whether an app's traffic is filtered: every app's but those on the app whitelist or set to not filtered. */
    public static boolean isFilteredUid(int uid) {
        String[] packages = ApplicationEx.getAppContext().getPackageManager().getPackagesForUid(uid);
        // A uid the package manager knows no package for is treated as filtered.
        if (packages == null) return true;
        // Packages sharing a uid share its traffic, so one exempt package exempts the whole uid.
        for (String name : packages) {
            if (LogDatabase.getInstance().isAppWhitelisted(name) || !LogDatabase.getInstance().isAppFiltered(name)) return false;
        }
        return true;
    }
}
