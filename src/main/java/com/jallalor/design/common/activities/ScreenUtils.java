/*
 * Static helpers for screens: the display width and a toast for devices that can't filter through
 * a VPN.
 */
package com.jallalor.design.common.activities;

import android.app.Activity;
import android.content.res.Resources;

import com.jallalor.R;
import com.jallalor.logic.service.ToastHelper;

public final class ScreenUtils {
    /** The display width in pixels. */
    public static int getScreenWidth() {
        // Uses system resources, so this is the whole display's width, not a window's width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The device has no VPN consent screen: the app can't filter on it. */
    public static void showVpnNotSupported(Activity activity) {
        ToastHelper.show(activity, R.string.vpn_not_supported);
    }
}
