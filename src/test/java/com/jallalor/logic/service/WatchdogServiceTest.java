/*
 * Drives WatchdogService under Robolectric through its start command, the event bus, system
 * broadcasts and the boot screen, and checks which services and activities it starts in response.
 * Each test starts the service through start(), which builds and creates one ServiceController on
 * first use and then calls onStartCommand directly with an action extra. setUp makes VpnService
 * preparation report nothing left to confirm (a null prepare result) and turns protection on in
 * AppSettings, so every test begins from the same stored state. tearDown destroys the service so
 * that receivers it registered do not reach the next test, and follow-up starts are read from the
 * shadow application's queue of started services.
 */
package com.jallalor.logic.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.jallalor.MainActivity;
import com.jallalor.design.activities.ActivityBoot;
import com.jallalor.logic.BusProvider;
import com.jallalor.logic.JallalorVpnService;
import com.jallalor.logic.events.StatusEvent;
import com.jallalor.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchdogServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WatchdogService> controller;

    @Before
    public void setUp() {
        ShadowVpnService.setPrepareResult(null);
        AppSettings.getInstance().setProtectionEnabled(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /**
     * The controller is created only on the first call, so onCreate runs once per test and later
     * calls with another action reach the same instance; the start mode is returned so a test can
     * assert on it.
     */
    private int start(int action) {
        Intent intent = new Intent(app, WatchdogService.class).putExtra(WatchdogService.EXTRA_ACTION, action);
        if (controller == null) controller = Robolectric.buildService(WatchdogService.class, intent).create();
        return controller.get().onStartCommand(intent, 0, 1);
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void anExpiredOrUnlicensedAppStaysClosed() {
        // With action 1 the service must answer START_NOT_STICKY, queue no further service start
        // and stop itself.
        assertEquals(Service.START_NOT_STICKY, start(1));
        assertNull(nextService());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aNetworkChangeReachesTheRunningWatchdog() {
        start(0);
        // The watchdog first learns through the bus that it is started; only then is the
        // connectivity broadcast expected to become a new start of WatchdogService carrying action
        // 3.
        BusProvider.getInstance().post(new StatusEvent(WatchdogService.STATE_STARTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it has to be idled before the started
        // service can be read.
        ShadowLooper.idleMainLooper();
        Intent watchdog = nextService();
        assertEquals(WatchdogService.class.getName(), watchdog.getComponent().getClassName());
        assertEquals(3, watchdog.getIntExtra(WatchdogService.EXTRA_ACTION, 0));
    }

    @Test
    public void replacingTheAppRunsTheWatchdogsPendingActionAgain() {
        start(0);
        BusProvider.getInstance().post(new StatusEvent(WatchdogService.STATE_STARTED));
        // The stored last action, 2, is what the package-replaced broadcast for this app's own
        // package is expected to start the watchdog with again.
        AppSettings.getInstance().setLastAction(2);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        ShadowLooper.idleMainLooper();
        Intent watchdog = nextService();
        assertEquals(WatchdogService.class.getName(), watchdog.getComponent().getClassName());
        assertEquals(2, watchdog.getIntExtra(WatchdogService.EXTRA_ACTION, 0));
    }

    @Test
    public void refusingTheVpnOnTheBootScreenTurnsTheWatchdogsProtectionOff() {
        start(0);
        Intent consent = new Intent("android.net.vpn.action.CONFIRM");
        // A non-null prepare result makes the boot screen ask for VPN consent by starting this
        // intent as an activity.
        ShadowVpnService.setPrepareResult(consent);
        ActivityBoot boot = Robolectric.buildActivity(ActivityBoot.class).setup().get();
        // The consent activity that the boot screen started is answered with RESULT_CANCELED,
        // which must clear the stored protection flag and finish the screen.
        shadowOf(boot).receiveResult(shadowOf(boot).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(AppSettings.getInstance().isProtectionEnabled());
        assertTrue(boot.isFinishing());
    }

    @Test
    public void aStopStatusEventLeavesProtectionStoredOff() {
        start(0);
        // A status event with state 0 is expected to store protection as off, with no further call
        // needed.
        BusProvider.getInstance().post(new StatusEvent(0));
        assertFalse(AppSettings.getInstance().isProtectionEnabled());
    }

    @Test
    public void aRestartWithoutIntentOpensTheBootScreenWhileTheVpnIsNotPrepared() {
        AppSettings.getInstance().setLastAction(2);
        AppSettings.getInstance().setLastStatus(WatchdogService.STATE_STARTED);
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        // Built without an intent and started with a null one, the way the system restarts a
        // sticky service; with STATE_STARTED stored and the VPN not prepared, the boot screen must
        // be the activity it starts.
        controller = Robolectric.buildService(WatchdogService.class).create();
        controller.get().onStartCommand(null, 0, 1);
        assertEquals(ActivityBoot.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theForegroundNotificationHasAnIconAndAChannelThatExists() {
        start(0);
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(shown.getSmallIcon());
        // The channel lookup finds nothing for an unknown id, so this fails unless the service
        // created the channel the notification names.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void theEnableFilteringActionOpensTheMainScreen() {
        start(0);
        // The "enablefiltering" broadcast reaches a receiver of the running service only after the
        // looper is idled, and it must start MainActivity.
        app.sendBroadcast(new Intent("enablefiltering"));
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
