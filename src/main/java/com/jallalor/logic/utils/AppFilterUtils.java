package com.jallalor.logic.utils;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;
import com.jallalor.model.FilteredApp;

/** Apps the VPN never filters: this app itself and the whitelisted apps. */
public class AppFilterUtils {
    public static boolean isNotFiltered(FilteredApp app) {
        return app.packageName.equals(ApplicationEx.getAppContext().getPackageName())
                || LogDatabase.getInstance().isAppWhitelisted(app.packageName);
    }
}
