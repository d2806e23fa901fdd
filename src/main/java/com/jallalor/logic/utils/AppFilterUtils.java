package com.jallalor.logic.utils;

import com.jallalor.ApplicationEx;
import com.jallalor.logic.domains.DomainStore;

import java.io.IOException;

/** Whether an app's traffic is filtered: every app's but those on the app whitelist. */
public final class AppFilterUtils {
    public static boolean isFilteredUid(int uid) {
        String[] packages = ApplicationEx.getAppContext().getPackageManager().getPackagesForUid(uid);
        if (packages == null) return true;
        try {
            for (String name : packages) {
                if (DomainStore.getInstance().getExcludedPackages().contains(name)) return false;
            }
        } catch (IOException ignored) {
        }
        return true;
    }
}
