/*
 * Robolectric tests of ActivityBlockingStatistic. Log entries are fed through EventHandler before
 * the screen is built, so the screen's first query already sees them. Entries logged while
 * statistics are disabled never reach the list. The options menu filters the list by kind, and the
 * switch writes the enabled setting. Clearing empties the list, and the list's cursor is closed
 * both when a refresh replaces it and when the screen is destroyed.
 */
package com.jallalor.design.activities;

import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.jallalor.design.utils.BlockingStatisticsViewSettingsType;
import com.jallalor.logic.logfiltering.LogEntity;
import com.jallalor.settings.AppSettings;
import com.jallalor.stats.EventHandler;
import com.jallalor.stats.FileSizeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockingStatisticsTest {

    /**
     * Row views exist only after populateItems, and getChildAt depends on that. The helper is
     * called afresh after each change, so the count comes from the adapter's current cursor.
     */
    private static ListView list(ActivityBlockingStatistic screen) {
        ListView list = screen.findViewById(R.id.listViewBlockingStatistics);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void loggedEventsAreListedFilteredByKindAndCleared() {
        // handleMessage is called directly, so each entry is handled synchronously without running
        // the looper.
        EventHandler events = new EventHandler(Looper.getMainLooper());
        AppSettings.getInstance().setBlockingStatisticsEnabled(true);
        events.handleMessage(events.obtainMessage(FileSizeFormat.MSG_LOG_ENTRY, new LogEntity(1000, BlockingStatisticsViewSettingsType.BLOCKED_DNS, "ads.example", "A", 64, null)));
        events.handleMessage(events.obtainMessage(FileSizeFormat.MSG_LOG_ENTRY, new LogEntity(2000, BlockingStatisticsViewSettingsType.ALLOWED_DNS, "news.example", "A", 2048, null)));
        // With statistics switched off, the third entry is dropped, which is why the list counts 2
        // and not 3.
        AppSettings.getInstance().setBlockingStatisticsEnabled(false);
        events.handleMessage(events.obtainMessage(FileSizeFormat.MSG_LOG_ENTRY, new LogEntity(3000, BlockingStatisticsViewSettingsType.BLOCKED_DNS, "off.example", "A", 64, null)));
        ActivityBlockingStatistic screen = Robolectric.buildActivity(ActivityBlockingStatistic.class).setup().get();
        assertEquals(2, list(screen).getCount());
        // Row 0 is news.example, the entry logged second, so the list shows the later entry first.
        TextView newest = list(screen).getChildAt(0).findViewById(R.id.textViewRemoteDomainBS);
        assertEquals("news.example", newest.getText().toString());

        Menu menu = new PopupMenu(screen, screen.findViewById(R.id.switchEnableBlockingStatistics)).getMenu();
        screen.onCreateOptionsMenu(menu);
        // Both kinds start ticked. Unticking allowed DNS leaves only the blocked entry (count 1),
        // deselect_all gives 0, and select_all brings both back (count 2).
        assertTrue(menu.findItem(R.id.allowed_dns).isChecked());
        screen.onOptionsItemSelected(menu.findItem(R.id.allowed_dns));
        assertEquals(1, list(screen).getCount());
        screen.onOptionsItemSelected(menu.findItem(R.id.deselect_all));
        assertEquals(0, list(screen).getCount());
        screen.onOptionsItemSelected(menu.findItem(R.id.select_all));
        assertEquals(2, list(screen).getCount());

        Switch enable = screen.findViewById(R.id.switchEnableBlockingStatistics);
        enable.performClick();
        // Whatever state the click leaves the switch in, the switch and the stored setting must
        // agree.
        assertEquals(enable.isChecked(), AppSettings.getInstance().isBlockingStatisticsEnabled());

        // After clearing, the refreshed list is empty.
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_clear_all));
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void theListsCursorIsClosedWhenARefreshReplacesItAndWhenTheScreenCloses() {
        // Pausing and then resuming makes the screen requery. The cursor held before that must be
        // closed, and destroying the screen must close the last one.
        ActivityController<ActivityBlockingStatistic> screen = Robolectric.buildActivity(ActivityBlockingStatistic.class).setup();
        Cursor first = ((CursorAdapter) list(screen.get()).getAdapter()).getCursor();
        screen.pause().resume();
        assertTrue(first.isClosed());
        Cursor last = ((CursorAdapter) list(screen.get()).getAdapter()).getCursor();
        screen.pause().stop().destroy();
        assertTrue(last.isClosed());
    }
}
