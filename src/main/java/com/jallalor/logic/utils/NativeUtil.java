package com.jallalor.logic.utils;

import com.jallalor.MainActivity;

/** Hands what the services receive to the native core's log. */
public final class NativeUtil {
    public static void handleIntent(android.content.Intent intent) {
        MainActivity.log_via_core("intent " + intent);
    }
}
