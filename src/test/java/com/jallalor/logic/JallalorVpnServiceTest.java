package com.jallalor.logic;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.jallalor.MainActivity;
import com.jallalor.R;
import com.jallalor.design.activities.ActivityBoot;
import com.jallalor.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JallalorVpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<JallalorVpnService> controller;
    private int startId;

    @Before
    public void setUp() {
        ShadowVpnService.setPrepareResult(null);
        MainActivity.set_ds2(new String[]{"10.0.0.53"});
        AppSettings.getInstance().setProtectionEnabled(true);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        MainActivity.set_ds2(new String[0]);
    }

    /** Hands the command to the service as Android does and waits until its command thread is idle. */
    public static JallalorVpnService deliver(ServiceController<JallalorVpnService> controller, JallalorVpnService.Command command, int startId) {
        controller.withIntent(new Intent(RuntimeEnvironment.getApplication(), JallalorVpnService.class)
                .putExtra(JallalorVpnService.EXTRA_COMMAND, command)).startCommand(0, startId);
        shadowOf(controller.get().commandHandler.getLooper()).idle();
        return controller.get();
    }

    private JallalorVpnService deliver(JallalorVpnService.Command command) {
        if (controller == null) controller = Robolectric.buildService(JallalorVpnService.class).create();
        return deliver(controller, command, ++startId);
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void startEstablishesTheVpnWithTheCoresLoopAndStopClosesIt() throws Exception {
        JallalorVpnService service = deliver(JallalorVpnService.Command.start);
        ParcelFileDescriptor tun = service.vpnInterface;
        assertNotNull(tun);
        assertEquals(tun.getFd(), service.getFd());
        for (int i = 0; i < 100 && service.jni_gvs() != VpnState.RUNNING.getCode(); i++) Thread.sleep(20);
        assertTrue(service.isRunning());
        assertSame(service, LicenseChecker.getInstance().getService());
        assertEquals(JallalorVpnService.FOREGROUND_ENFORCING_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(R.string.msg_eforcing_rules), title(shadowOf(service).getLastForegroundNotification()));

        deliver(JallalorVpnService.Command.stop);
        assertNull(service.vpnInterface);
        assertEquals(VpnState.STOPPED.getCode(), service.jni_gvs());
        assertFalse(tun.getFileDescriptor().valid());
        assertEquals(JallalorVpnService.State.none, service.state);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void reloadEstablishesTheVpnAnew() {
        ParcelFileDescriptor first = deliver(JallalorVpnService.Command.start).vpnInterface;
        JallalorVpnService service = deliver(JallalorVpnService.Command.reload);
        assertNotNull(service.vpnInterface);
        assertNotSame(first, service.vpnInterface);
        assertFalse(first.getFileDescriptor().valid());
        assertEquals(JallalorVpnService.State.enforcing, service.state);
    }

    @Test
    public void withoutTheUsersConsentStartOpensTheBootScreenInstead() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        JallalorVpnService service = deliver(JallalorVpnService.Command.start);
        assertNull(service.vpnInterface);
        assertEquals(ActivityBoot.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBootScreenStartsTheVpnServiceAndCloses() {
        ActivityBoot boot = Robolectric.buildActivity(ActivityBoot.class).setup().get();
        assertTrue(boot.isFinishing());
        controller = Robolectric.buildService(JallalorVpnService.class).create();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, ++startId);
        shadowOf(controller.get().commandHandler.getLooper()).idle();
        assertNotNull(controller.get().vpnInterface);
    }

    @Test
    public void aRevokedVpnTurnsProtectionOffAndItsNoticeOpensTheMainScreen() {
        deliver(JallalorVpnService.Command.start).onRevoke();
        assertFalse(AppSettings.getInstance().isProtectionEnabled());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification revoked = shadowOf(notifications).getNotification(3);
        assertEquals(app.getString(R.string.msg_revoked), String.valueOf(revoked.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(MainActivity.class.getName(), shadowOf(revoked.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
