/*
 * start resets MainActivity's statics and the shared executor's queue, builds and sets up the
 * activity with the given intent, and returns only once the WebView has been given a URL. until
 * and url are the polling and inspection helpers the page tests use. All waiting happens on the
 * test thread, idling the main looper between checks so that posted work and background results
 * can arrive.
 */
package com.jallalor;

import android.content.Intent;

import app.ui.web.ThreadPools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity as the launcher would, after resetting the statics a new
 * process would start with (each test has its own Application, the JVM keeps the statics and the
 * thread pool), and runs the main looper while the page loads.
 */
final class MainRunner {
    static final String ROOT = "http://127.0.0.1:" + System.getProperty("adlockcore.managing_port") + "/?type=40&action=6";

    static ActivityController<MainActivity> start(Intent intent) {
        // Must happen before setup so the activity uses this test's Application.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        MainActivity.pendingPath = null;
        MainActivity.externalActivityLaunched = false;
        MainActivity.recordPauseTime = false;
        MainActivity.lastPausedDate = 0;
        // tasks of earlier tests' activities (each start queues a 5 s battery prompt) would hold up this one's
        ThreadPools.executor.getQueue().clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup alone does not guarantee a loaded page; waiting for any URL means the caller gets
        // an activity whose page load has begun.
        until(() -> url(controller.get()) != null);
        return controller;
    }

    static ActivityController<MainActivity> start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The URL last given to the page's WebView, or null. */
    static String url(MainActivity activity) {
        // Null while there is no WebView, and also while nothing has been loaded yet.
        return activity.webView == null ? null : shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void until(java.util.function.BooleanSupplier condition) {
        // 1000 rounds with a 20 ms sleep give the 20 s bound. The condition is checked right after
        // each idle, so a condition that already holds returns without any sleep.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked so that callers need not declare it.
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
