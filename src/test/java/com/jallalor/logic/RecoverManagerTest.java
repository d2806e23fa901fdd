package com.jallalor.logic;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.jallalor.MainActivity;
import com.jallalor.logic.service.RecoverManager;
import com.jallalor.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoverManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void twoFailedSelfTestsWhileTheVpnRunsRestartIt() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        AppSettings.getInstance().setProtectionEnabled(true);
        MainActivity.set_ds2(new String[]{"10.0.0.53"});
        ServiceController<JallalorVpnService> vpn = Robolectric.buildService(JallalorVpnService.class).create();
        JallalorVpnService service = JallalorVpnServiceTest.deliver(vpn, JallalorVpnService.Command.start, 1);
        for (int i = 0; i < 100 && !service.isRunning(); i++) Thread.sleep(20);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

        RecoverManager.requestRecovery(app, 30);
        ServiceController<RecoverManager> recover = Robolectric.buildService(RecoverManager.class, shadowOf(app).getNextStartedService()).create();
        recover.startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .anyMatch(alarm -> RecoverManager.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())));

        recover.startCommand(0, 2);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(JallalorVpnService.class.getName(), restart.getComponent().getClassName());
        recover.destroy();
        vpn.destroy();
        MainActivity.set_ds2(new String[0]);
    }
}
