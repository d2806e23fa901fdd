/*
 * Checks that the quick-settings tile follows the core's filtering status, and that a tap switches
 * filtering through MainActivity's native calls unless the core reports a toggle in progress. Each
 * test sets the switches and stops filtering so the tile starts inactive, then reads the tile
 * state after onStartListening.
 */
package com.jallalor;

import android.service.quicksettings.Tile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JallalorTileTest {
    /**
     * A new tile is created for each test; tearDown clears the static instance and the core
     * switches.
     */
    private final JallalorTile tile = Robolectric.buildService(JallalorTile.class).create().get();

    /** A TileService can't be destroyed under Robolectric (its shadow is no ShadowService): drop the instance by hand. */
    @After
    public void tearDown() {
        JallalorTile.instance = null;
        CoreSwitches.clear();
    }

    @Test
    public void tileShowsFilteringAndATapTogglesItThroughTheCoresSwitch() {
        // With toggling at 0, the tap below is acted on.
        CoreSwitches.set(0, 0, 0);
        MainActivity.stop_filtering();
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        assertEquals(1, MainActivity.get_switch_filtration_enabled_byuser());
        assertEquals(1, MainActivity.get_status_filtration_is_running());

        MainActivity.stop_filtering();
        // The refresh is applied only once the main looper runs, so the looper is idled before the
        // state is checked.
        MainActivity.updateTileControl(false);
        ShadowLooper.idleMainLooper();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void aTapWhileAToggleIsInProgressChangesNothing() {
        // A third argument of 1 reports a toggle in progress; the tap must then change neither the
        // tile nor filtering.
        CoreSwitches.set(0, 0, 1);
        MainActivity.stop_filtering();
        tile.onStartListening();
        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        assertEquals(0, MainActivity.get_status_filtration_is_running());
    }
}
