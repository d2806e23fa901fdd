/*
 * Lets tests drive the native core's switches. set and clear write or remove three system
 * properties, then call core_pre_run so the core reads them again; clear also stops filtering and
 * resets the boot-receiver flag, so a test leaves nothing running. nextStartedService polls the
 * application's queue of started services while idling the main looper, and log returns what was
 * logged under the core's tag.
 */
package com.jallalor;

import android.content.Intent;
import android.os.Build;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: sets the core stand-in's switches through the system properties that core_pre_run
 * reads (native state outlives each test), and waits for the intents the app starts services with.
 */
final class CoreSwitches {
    /**
     * Each value is stored as a decimal string. The core does not see it until preRun runs, which
     * is why set calls preRun last.
     */
    static void set(int filtering, int autostart, int toggling) {
        System.setProperty("adlockcore.filtering", String.valueOf(filtering));
        System.setProperty("adlockcore.autostart", String.valueOf(autostart));
        System.setProperty("adlockcore.toggling", String.valueOf(toggling));
        preRun();
    }

    static void preRun() {
        // The package name and the numeric arguments are fixed; only the SDK level comes from the
        // running Build.
        MainActivity.core_pre_run(RuntimeEnvironment.getApplication(), "com.jallalor", 7, Build.VERSION.SDK_INT, 1500, 0, true, 3);
    }

    /** Back to the defaults, filtering stopped. */
    static void clear() {
        System.clearProperty("adlockcore.filtering");
        System.clearProperty("adlockcore.autostart");
        System.clearProperty("adlockcore.toggling");
        preRun();
        // Clearing the properties alone would leave filtering in whatever state the last test set,
        // so it is stopped explicitly.
        MainActivity.stop_filtering();
        MainActivity.set_stopped_by_bootupreceiver(0);
    }

    /** The next service intent the app started, idling the main looper while it waits (null after 10 s). */
    static Intent nextStartedService() throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s bound. The looper is idled at the start of
        // each round so that work posted to the main thread gets to start the service.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (intent != null) return intent;
            Thread.sleep(20);
        }
        return null;
    }

    /** What the core stand-in logged since ShadowLog.clear(). */
    static List<String> log() {
        // ShadowLog keeps entries for every tag; only the "adlockcore" messages are kept here, in
        // the order they were logged.
        return ShadowLog.getLogsForTag("adlockcore").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
