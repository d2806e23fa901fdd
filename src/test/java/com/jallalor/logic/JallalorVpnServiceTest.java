/*
 * A Robolectric test checks that the boot screen starts JallalorVpnService with the start command
 * in EXTRA_COMMAND and finishes itself.
 */
package com.jallalor.logic;

import android.app.Application;
import android.content.Intent;

import com.jallalor.design.activities.ActivityBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service itself looks its system services up by hidden names, which stay hidden (their
 * lookups give nothing here), so only the way it is started runs.
 */
@RunWith(RobolectricTestRunner.class)
public class JallalorVpnServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBootScreenStartsTheVpnServiceAndCloses() {
        // A null prepare result means VPN consent is already given, so the boot screen goes on to
        // start the service rather than ask.
        ShadowVpnService.setPrepareResult(null);
        ActivityBoot boot = Robolectric.buildActivity(ActivityBoot.class).setup().get();
        assertTrue(boot.isFinishing());
        // The service start is recorded on the application, not the activity.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(JallalorVpnService.class.getName(), start.getComponent().getClassName());
        assertEquals(JallalorVpnService.Command.start, start.getSerializableExtra(JallalorVpnService.EXTRA_COMMAND));
    }
}
