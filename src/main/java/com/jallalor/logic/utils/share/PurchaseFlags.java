/*
 * Reads the test-mode setting on each call, so a change applies from the next call.
 */
package com.jallalor.logic.utils.share;

import com.jallalor.settings.AppSettings;

/** Whether purchases go to the servers' test side: the app's test mode. */
public final class PurchaseFlags {
    public static boolean isTestMode() {
        return AppSettings.getInstance().isTestModeEnabled();
    }
}
