/*
 * Exercises the push check end to end against a local PushServer: the check request, the
 * notification it shows, the tap handled by NotificationActionsService and the click report sent
 * back to the server. Two edge cases follow, an image that is not Base64 and an event report that
 * fails and is sent again later. The server's URL reaches the code through the system property
 * jallalor.push_checker_url, which tearDown clears so that later tests do not point at a closed
 * port. Replies are handled on the main looper, so results are polled with await instead of being
 * read at once.
 */
package com.ralverex.notificationcheckerlibrary;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jallalor.MainActivity;
import com.jallalor.logic.JallalorVpnService;
import com.jallalor.config.ActivationManager;
import com.ralverex.notificationcheckerlibrary.pojo.NotificationEvent;
import com.ralverex.notificationcheckerlibrary.remote.CheckerConfig;
import com.ralverex.notificationcheckerlibrary.remote.response_impl.NotificationResponseImpl;
import com.ralverex.notificationcheckerlibrary.service.NotificationActionsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;
import java.util.function.Supplier;

import okhttp3.ResponseBody;
import push.PushServer;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("jallalor.push_checker_url");
    }

    /** Idles the main looper (where the replies arrive) until the value is there (null after 10 s). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void thePushCheckShowsTheServersNotificationAndATapOpensItsScreenAndReportsTheClick() throws Exception {
        try (PushServer server = new PushServer(0)) {
            System.setProperty("jallalor.push_checker_url", server.url());
            // The key stored in the "settings" preferences is expected to come back from
            // ActivationManager and to be sent as activation_code in the request below.
            app.getSharedPreferences("settings", 0).edit().putString("push_checker_key", "PUSH-KEY-1").commit();
            // what JallalorVpnService's push-check command runs
            JallalorVpnService.configurePushChecker();
            // Runs the check with the key read back through ActivationManager, not the string
            // literal, so the stored-key path is part of the test.
            PushChecker.check(ActivationManager.getInstance().getPushCheckerKey(), app);

            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            Notification shown = await(() -> shadowOf(notifications).getNotification(Notificator.NOTIF_ID));
            assertNotNull(shown);
            assertEquals("Traffic report", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
            JsonObject asked = server.requests.get(0);
            assertEquals("PUSH-KEY-1", asked.get("activation_code").getAsString());
            // The zone offset is expected in seconds: the raw offset is in milliseconds, so UTC+2
            // gives 7200000 / 1000 = 7200.
            assertEquals(TimeZone.getDefault().getRawOffset() / 1000, asked.get("zone_offset").getAsInt());

            // The saved intent behind the notification's PendingIntent is replayed as a start of
            // NotificationActionsService, the same start a tap would cause.
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            ServiceController<NotificationActionsService> actions = Robolectric.buildService(NotificationActionsService.class, tap).create();
            actions.startCommand(0, 1);
            AlarmManager alarms = app.getSystemService(AlarmManager.class);
            // The tap is expected to schedule an alarm whose operation is an activity
            // PendingIntent; sending that operation by hand spares the test waiting for the alarm
            // to fire.
            ScheduledAlarm open = await(() -> shadowOf(alarms).getScheduledAlarms().stream()
                    .filter(alarm -> shadowOf(alarm.operation).isActivityIntent()).findFirst().orElse(null));
            open.operation.send();
            Intent screen = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals("firewall", screen.getStringExtra("t"));

            // The click report is sent asynchronously, so the server's recorded events are polled
            // until the first one arrives.
            JsonObject event = await(() -> server.events.isEmpty() ? null : server.events.get(0));
            assertEquals("clicked", event.get("event_type").getAsString());
            // The report must carry button 11, notification 501 and the stored key, and after the
            // click the notification itself must be gone.
            assertEquals(11, event.get("button_id").getAsLong());
            assertEquals(501, event.get("notification_id").getAsLong());
            assertEquals("PUSH-KEY-1", event.get("activation_code").getAsString());
            assertNull(shadowOf(notifications).getNotification(Notificator.NOTIF_ID));
            actions.destroy();
        }
    }

    @Test
    public void aNotificationWhoseImageIsNotBase64IsShownWithoutIt() {
        int[] counts = {-1};
        new NotificationResponseImpl("K", app, new PushChecker.Callback() {
            public void onError() {
            }

            public void onTakeNotification(int count) {
                counts[0] = count;
            }
        }).onResponse(null, Response.success(ResponseBody.create(null, "{\"notification_id\": 9, \"title\": \"T\", \"image\": \"not*base64\"}")));
        assertEquals(1, counts[0]);
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Notificator.NOTIF_ID));
    }

    @Test
    public void aReportThatFailedIsKeptAndSentWithTheNext() throws Exception {
        // A server is opened only to obtain a free port and then closed at once, so the first
        // report's connection fails.
        PushServer down = new PushServer(0);
        String url = down.url();
        down.close();
        PushChecker.configure(CheckerConfig.builder().baseUrl(url).build());
        PushChecker.sendNotificationEvent("K", NotificationEvent.builder().id(7L).eventType("deleted").time(1).build(), app);
        // The failed event is expected to be kept in Prefs as a JSON string instead of being
        // dropped.
        assertNotNull(await(() -> Prefs.getEventsJsonString(app)));

        try (PushServer server = new PushServer(Integer.parseInt(url.replaceAll(".*:(\\d+)/", "$1")))) {
            PushChecker.sendNotificationEvent("K", NotificationEvent.builder().id(8L).eventType("clicked").time(2).build(), app);
            // Both events must reach the server, the kept one first and the new one second, and
            // the stored backlog must then read as null.
            assertNotNull(await(() -> server.events.size() == 2 ? server.events : null));
            assertEquals("deleted", server.events.get(0).get("event_type").getAsString());
            assertEquals("clicked", server.events.get(1).get("event_type").getAsString());
            assertNotNull(await(() -> Prefs.getEventsJsonString(app) == null ? "backlog cleared" : null));
        }
    }
}
