/*
 * Checks the start-up path in one pass. The application object becomes ApplicationEx.instance,
 * creates its two notification channels and schedules an alarm. MainActivity then shows its image
 * view over a hidden layout while its WebView loads the managing page.
 */
package com.jallalor;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsAndMainActivityLoadsTheManagingPage() throws Exception {
        ApplicationEx app = (ApplicationEx) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationEx.instance);
        // The core must already report status 6 once the application exists, before any activity
        // is built.
        assertEquals(6, MainActivity.get_core_status());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("foreground"));
        assertNotNull(nm.getNotificationChannel("notify"));
        assertNotNull(shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.relativeView).getVisibility());

        String url = null;
        // The WebView is created and loaded asynchronously. The loop idles the main looper up to
        // 100 times, 20 ms apart, and stops at the first loaded URL; if none arrives, url stays
        // null and the assert below fails.
        for (int i = 0; i < 100 && url == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            WebView webView = activity.webView;
            url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        }
        assertEquals("http://127.0.0.1:18080/?type=40&action=6", url);
    }
}
