/*
 * Looks up the process named exactly as the package, that is the main process, and answers whether
 * its importance is foreground. No such process gives false.
 */
package com.jallalor.logic.utils.process;

import android.app.ActivityManager;
import android.content.Context;

/** Whether the app's own process runs in the foreground (a screen of it is shown). */
public final class ProcessChecker {
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
