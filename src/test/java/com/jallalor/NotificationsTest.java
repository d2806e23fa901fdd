/*
 * Checks how MainActivity.initiateNotification posts a message from the core and how
 * NotificationActionsService answers the three PendingIntents on it. Every test starts from the
 * same notification, posted in post(). tap() fires one intent, then builds and runs the service
 * that the send started. The core's report then lands in CoreSwitches.log(), and any activity
 * started is recorded on the application shadow. MainActivity.pendingPath is static and shared by
 * all tests, so tearDown resets it.
 */
package com.jallalor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the manager the code under test posts to. Every test reads the posted notification
     * back from it through getActiveNotifications.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A local message (push id below 0) as the core posts it: the body opens the traffic page, one button a site. */
    @Before
    public void post() {
        // The four arrays pair up by index: entry i gives an action id, a type, a title and a
        // path. The tests below expect the first entry (id 7, path /traffic) to back the body tap
        // and the second to be the only button, opening its URI.
        assertTrue(MainActivity.initiateNotification(-5, "Ads found", "3 apps show ads", null,
                new long[]{7, 8}, new int[]{2, 1}, new String[]{"Open", "Read more"}, new String[]{"/traffic", "https://example.org/ads"}));
        // Empties Robolectric's captured log, so each test sees only what its own tap writes.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // pendingPath is static, so a path set by a body tap would leak into the next test, and
        // the button test asserts that it stays null.
        MainActivity.pendingPath = null;
    }

    /** Sends the PendingIntent as the system does and runs the service it starts. */
    private void tap(android.app.PendingIntent pendingIntent) throws Exception {
        // Sending only records the service start on the application shadow; nothing runs it. The
        // next two lines fetch that intent and drive the IntentService by hand through create and
        // handleIntent.
        pendingIntent.send();
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(NotificationActionsService.class, intent).create().handleIntent();
    }

    @Test
    public void initiateNotificationPostsTheCoresMessageWithItsButton() {
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(5002, notifications.getActiveNotifications()[0].getId());
        assertEquals("EXAMPLEAPP_local", shown.getChannelId());
        assertEquals("Ads found", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("3 apps show ads", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Two entries were passed but only one button is expected, because the body-tap entry
        // becomes the contentIntent instead of an action.
        assertEquals(1, shown.actions.length);
        assertEquals("Read more", String.valueOf(shown.actions[0].title));
    }

    @Test
    public void aTapIsReportedToTheCoreAndOpensMainActivityOnTheButtonsPath() throws Exception {
        tap(notifications.getActiveNotifications()[0].getNotification().contentIntent);
        // The report carries the push id -5, the event name and action id 7 of the entry behind
        // the body.
        assertEquals(Collections.singletonList("notification_event -5 clicked 7"), CoreSwitches.log());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/traffic", MainActivity.pendingPath);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aButtonWithActionOneOpensItsUriInABrowserChooser() throws Exception {
        tap(notifications.getActiveNotifications()[0].getNotification().actions[0].actionIntent);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://example.org/ads"), view.getData());
        // A full URI goes to a browser chooser and leaves pendingPath untouched, unlike the body
        // tap.
        assertNull(MainActivity.pendingPath);
    }

    @Test
    public void aDismissedNotificationIsReportedAsDeleted() throws Exception {
        tap(notifications.getActiveNotifications()[0].getNotification().deleteIntent);
        // A dismissal belongs to no button, so the report carries -1 where a tap carries the
        // action id.
        assertEquals(Collections.singletonList("notification_event -5 deleted -1"), CoreSwitches.log());
        assertEquals(0, notifications.getActiveNotifications().length);
    }
}
