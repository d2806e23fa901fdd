/*
 * Holds an installed app with its label and a mutable checked flag for list screens.
 */
package com.jallalor.model;

import android.content.pm.ApplicationInfo;

/** An app of the filtered-apps and shortcuts lists; checked marks it (filtered, or picked). */
public class FilteredApp {
    public ApplicationInfo appInfo;
    public String appName;
    public String packageName;
    public boolean checked;

    public FilteredApp(ApplicationInfo appInfo, String appName, boolean checked) {
        this.appInfo = appInfo;
        this.appName = appName;
        // Copied once from appInfo, which must be non-null; later changes to appInfo do not update
        // it.
        this.packageName = appInfo.packageName;
        this.checked = checked;
    }

    /** The list's search matches the name. */
    @Override
    public String toString() {
        return appName;
    }
}
