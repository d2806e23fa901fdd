/*
 * Tests how the boot broadcast sets the filtering state from the switches held in CoreSwitches.
 * tearDown clears JallalorTile.instance and the switches so one test's state does not reach the
 * next.
 */
package com.jallalor;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        JallalorTile.instance = null;
        CoreSwitches.clear();
    }

    @Test
    public void bootStartsFilteringWhenAutostartAndTheUserSwitchAreOn() {
        CoreSwitches.set(1, 1, 0);
        // Filtering is stopped before the broadcast, so a status of 1 afterwards can only come
        // from the receiver.
        MainActivity.stop_filtering();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the receiver before the status is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, MainActivity.get_status_filtration_is_running());
    }

    /** With no tile the receiver ends the process (System.exit), which a test can't host. */
    @Test
    public void bootWithAutostartOffStopsFilteringAndKeepsTheProcessForTheTile() {
        CoreSwitches.set(1, 0, 0);
        MainActivity.start_filtering(false);
        // Creating the tile service sets JallalorTile.instance, and the receiver checks it to keep
        // the process alive.
        Robolectric.buildService(JallalorTile.class).create();
        assertNotNull(JallalorTile.instance);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(0, MainActivity.get_status_filtration_is_running());
        // get_stopped_by_bootupreceiver reads 1, recording that the receiver made this stop.
        assertEquals(1, MainActivity.get_stopped_by_bootupreceiver());
    }
}
