/*
 * Tests NFVpnService: the start and stop commands, the descriptor passed to the native StartVpn
 * and StopVpn, the foreground notification and watchdog alarm, reload debouncing under filterLock,
 * sticky restarts, network callbacks and package broadcasts. deliver routes each intent through
 * one ServiceController, creating the service on first use, and idles the service's own looper so
 * the command is done before anything is asserted. Commands the app sends through requestStop,
 * requestReload or the native calls are caught as started-service intents with
 * CoreSwitches.nextStartedService and then delivered by hand. tearDown destroys the service and
 * resets the core switches.
 */
package com.jallalor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFVpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Null until the first deliver or an explicit build; it is then reused, so later intents reach
     * the same service instance.
     */
    private ServiceController<NFVpnService> controller;
    /**
     * Incremented for each command, so every startCommand gets a new id.
     */
    private int startId;

    @After
    public void tearDown() {
        // A test that destroyed its service and set controller to null is not destroyed a second
        // time here.
        if (controller != null) controller.destroy();
        CoreSwitches.clear();
    }

    /** Hands the intent to the service as Android does and waits until its command thread is idle. */
    private NFVpnService deliver(Intent intent) {
        // The first intent creates the service with that intent; later intents go to the existing
        // instance.
        controller = controller == null ? Robolectric.buildService(NFVpnService.class, intent).create() : controller.withIntent(intent);
        controller.startCommand(0, ++startId);
        // Commands run on the service's looper field, so that looper, not the main one, must be
        // idled for the command to finish.
        shadowOf(controller.get().looper).idle();
        return controller.get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep, about 10 s; the assertTrue after the loop fails the
        // test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The task runs on another thread and may depend on main-looper work to finish, so the main
     * looper is idled while waiting instead of blocking on get.
     */
    private static <T> T idleUntilDone(Future<T> call) throws Exception {
        await(call::isDone);
        return call.get();
    }

    @Test
    public void startEstablishesTheVpnWithTheUsersDnsAndStopClosesIt() throws Exception {
        MainActivity.set_ds2(new String[]{"1.1.1.1", "fd00::53"});
        NFVpnService service = deliver(new Intent(app, NFVpnService.class)
                .putExtra("Command", NFVpnService.Command.start).putExtra("Reason", "StartVpn"));
        await(() -> service.state == NFVpnService.ServiceState.enforcing);

        ParcelFileDescriptor tun = NFVpnService.vpnInterface;
        assertNotEquals(0, service.getVpnFd());
        // getVpnFd is the descriptor of the static vpnInterface.
        assertEquals(tun.getFd(), service.getVpnFd());
        // mConfig is read by reflection from the builder that GetVpnBuilder(false) returns.
        Object config = ReflectionHelpers.getField(MainActivity.GetVpnBuilder(false), "mConfig");
        assertEquals(Arrays.asList("1.1.1.1", "8.8.8.8", "8.8.4.4", "fd00:0:0:0:0:0:0:53"), ReflectionHelpers.getField(config, "dnsServers"));
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("foreground", shown.getChannelId());
        assertEquals(MainActivity.get_status_text(), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(MainActivity.get_stats_text(), String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Only RTC_WAKEUP alarms are kept, so other scheduled alarms are left out; the first is
        // the watchdog, repeating every 60000 ms.
        List<ScheduledAlarm> watchdog = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()
                .stream().filter(alarm -> alarm.type == AlarmManager.RTC_WAKEUP).collect(Collectors.toList());
        assertEquals("WATCHDOG", shadowOf(watchdog.get(0).operation).getSavedIntent().getAction());
        assertEquals(60000, watchdog.get(0).interval);

        // requestStop only starts the service with a stop command; nothing stops until that intent
        // is delivered.
        NFVpnService.requestStop("Stop from native code", app, true);
        deliver(CoreSwitches.nextStartedService());
        await(() -> service.state == NFVpnService.ServiceState.none);
        assertNull(NFVpnService.vpnInterface);
        // Closing the interface invalidates the descriptor the test kept earlier.
        assertFalse(tun.getFileDescriptor().valid());
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startVpnReturnsTheServicesDescriptorAndStopVpnBringsItBackToZero() throws Exception {
        // StartVpn does not return until the service has handled the start intent it sends. It
        // therefore runs on its own thread while the test delivers that intent.
        ExecutorService core = Executors.newSingleThreadExecutor();
        Future<Integer> started = core.submit(MainActivity::StartVpn);
        NFVpnService service = deliver(CoreSwitches.nextStartedService());
        int fd = idleUntilDone(started);
        assertNotEquals(0, fd);
        assertEquals(service.getVpnFd(), fd);

        Future<?> stopped = core.submit(MainActivity::StopVpn);
        deliver(CoreSwitches.nextStartedService());
        idleUntilDone(stopped);
        // After StopVpn has finished, the service's descriptor reads 0.
        assertEquals(0, service.getVpnFd());
    }

    @Test
    public void stopVpnWithNoServiceOnlySendsTheStopCommand() throws Exception {
        MainActivity.StopVpn();
        // With no service running, StopVpn only sends the stop command.
        assertEquals(NFVpnService.Command.stop, CoreSwitches.nextStartedService().getSerializableExtra("Command"));
    }

    @Test
    public void aStickyRestartAfterTheBootReceiverStoppedFilteringStopsTheService() throws Exception {
        CoreSwitches.set(1, 0, 0);
        MainActivity.set_stopped_by_bootupreceiver(1);
        controller = Robolectric.buildService(NFVpnService.class).create();
        NFVpnService service = controller.get();
        // Called directly with a null intent, which is how Android delivers a sticky restart.
        service.onStartCommand(null, 0, 1);
        shadowOf(service.looper).idle();
        await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void updateStatusTitlesTheForegroundNotificationWithTheStatusLikeTheStartCommand() {
        controller = Robolectric.buildService(NFVpnService.class).create();
        // updateStatus updates the notification of a service that was only created; no start
        // command is needed.
        MainActivity.updateStatus("Filtering is on", "12 ads blocked");
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Filtering is on", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("12 ads blocked", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void reloadsComeOnlyWithTheUserSwitchOnAndAreDebouncedIntoOneRestartThatUnlockEnds() throws Exception {
        // Before the switches are set, the reload is refused and no service is started.
        NFVpnService.requestReload("switch off", app, false);
        assertNull(shadowOf(app).getNextStartedService());

        CoreSwitches.set(1, 0, 0);
        NFVpnService.requestReload("first", app, false);
        NFVpnService service = deliver(CoreSwitches.nextStartedService());
        // Two reloads are requested, yet reloadCount ends at 1, so they merge into one restart.
        NFVpnService.requestReload("second", app, true);
        deliver(CoreSwitches.nextStartedService());
        // filterLock stays held while the restart is in progress.
        await(NFVpnService.filterLock::isLocked);
        shadowOf(service.looper).idle();
        assertEquals(1, service.reloadCount);
        assertEquals(1, MainActivity.get_status_filtration_is_running());

        // finishFiltrationRestarting returns true and starts the service once more; delivering
        // that intent releases filterLock.
        assertTrue(MainActivity.finishFiltrationRestarting());
        deliver(CoreSwitches.nextStartedService());
        assertFalse(NFVpnService.filterLock.isLocked());
    }

    @Test
    public void aStopAfterAReloadStopsTheServiceAndTheNextServicesReloadRestartsFiltering() throws Exception {
        CoreSwitches.set(1, 0, 0);
        NFVpnService.requestReload("first", app, false);
        NFVpnService service = deliver(CoreSwitches.nextStartedService());
        await(NFVpnService.filterLock::isLocked);
        // A stop delivered while the reload holds the lock still makes the service stop itself.
        NFVpnService.requestStop("Stop from native code", app, true);
        deliver(CoreSwitches.nextStartedService());
        await(() -> shadowOf(service).isStoppedBySelf());

        // Destroyed and set to null so the next deliver builds a new service, as Android would
        // after a stop.
        controller.destroy();
        controller = null;
        // Filtering is stopped first, so the check below shows that the new service's reload
        // started it again.
        MainActivity.stop_filtering();
        NFVpnService.requestReload("again", app, false);
        deliver(CoreSwitches.nextStartedService());
        await(() -> MainActivity.get_status_filtration_is_running() == 1);
    }

    @Test
    public void theApplicationsAlarmReachesTheCore() throws Exception {
        // Fires the first scheduled alarm's PendingIntent; the log is cleared afterwards so only
        // messages from the delivered command are checked.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        ShadowLog.clear();
        deliver(CoreSwitches.nextStartedService());
        assertTrue(CoreSwitches.log().contains("handle_alarm"));
    }

    @Test
    public void watchdogReloadsOnlyWhenLinksAreUpButNoProbeConnects() throws Exception {
        CoreSwitches.set(1, 0, 0);
        MainActivity.start_filtering(false);
        System.setProperty("jallalor.probe_host", "127.0.0.1");
        Intent watchdog = new Intent(app, NFVpnService.class).setAction("WATCHDOG");
        try (ServerSocket probed = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
            deliver(watchdog);
            assertNull(shadowOf(app).getNextStartedService());
        }
        deliver(watchdog);
        Intent reload = shadowOf(app).getNextStartedService();
        assertEquals(NFVpnService.Command.reload, reload.getSerializableExtra("Command"));
        assertEquals("Reloaded by Watchdog", reload.getStringExtra("Reason"));
    }

    @Test
    public void listenKeepsOneNetworkCallbackThatReloadsOnNetworkChangesUnlessToggling() throws Exception {
        CoreSwitches.set(1, 0, 0);
        MainActivity.start_filtering(false);
        deliver(new Intent(app, NFVpnService.class).putExtra("Command", NFVpnService.Command.listen));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The listen command registers exactly one callback.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();

        callback.onAvailable(ShadowNetwork.newInstance(1));
        // With toggling at 0, onAvailable asks for a reload with this reason.
        assertEquals("availability state changed", shadowOf(app).getNextStartedService().getStringExtra("Reason"));
        CoreSwitches.set(1, 0, 1);
        callback.onLost(ShadowNetwork.newInstance(1));
        // With toggling on, onLost requests nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void packageEventsReachTheCoreButReplacingInstallsDoNot() {
        controller = Robolectric.buildService(NFVpnService.class).create();
        ShadowLog.clear();
        Uri uri = Uri.parse("package:com.example.app");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, uri).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, uri));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, uri).putExtra(Intent.EXTRA_DATA_REMOVED, true));
        // The receivers run on the main looper. The replacing install logs nothing, the plain add
        // logs event 1, and the removal with data removed logs event 2.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("packages_event com.example.app 1", "packages_event com.example.app 2"),
                CoreSwitches.log().stream().filter(line -> line.startsWith("packages_event")).collect(Collectors.toList()));
    }
}
