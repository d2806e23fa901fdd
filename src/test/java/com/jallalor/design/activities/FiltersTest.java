/*
 * Robolectric test that downloads a filter list from the shared AppServer through ConfigHelper and
 * installs it. It then checks that ActivityFilters shows the list unticked, that ticking it makes
 * the proxy's live filter match ads.example, and that tapping the list's name unticks it again.
 */
package com.jallalor.design.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallalor.design.activities.listviewitems.UpdateItem;
import com.jallalor.logic.config.ConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jallalor.design.activities.Screens.liveFilter;
import static com.jallalor.design.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    @Test
    public void anInstalledListIsShownAndTickingPutsItsRulesIntoTheLiveFilter() throws Exception {
        AppServers.get();
        ConfigHelper updates = ConfigHelper.getInstance(RuntimeEnvironment.getApplication(), true);
        updates.checkForUpdates();
        // The update check runs in the background. The server offers two items, and the first is
        // the Ads list.
        Screens.waitFor(() -> updates.getUpdateItems().length == 2);
        UpdateItem ads = updates.getUpdateItems()[0];
        updates.download(ads);
        // install is called only after the item has reached state 2.
        Screens.waitFor(() -> ads.getState() == 2);
        assertTrue(updates.install(ads));

        View row = firstRow();
        CheckBox box = row.findViewById(R.id.checkBoxFilterEnable);
        assertEquals("Ads|Domains that serve advertising|false", text(row, R.id.textViewFilterName) + "|"
                + text(row, R.id.textViewFilterDescription) + "|" + box.isChecked());
        box.performClick();
        // A non-null answer means the live filter now matches the ads address. A freshly built
        // screen then shows the box ticked.
        Screens.waitFor(() -> liveFilter("http://ads.example/a.js") != null);
        assertTrue(((CheckBox) firstRow().findViewById(R.id.checkBoxFilterEnable)).isChecked());

        row.findViewById(R.id.textViewFilterName).performClick();
        // Tapping the name, not the box, unticks the list, and its rules leave the live filter.
        Screens.waitFor(() -> liveFilter("http://ads.example/a.js") == null && !box.isChecked());
    }

    /**
     * Each call builds a fresh ActivityFilters, so the row reflects stored state. The rows are
     * laid out first so that getChildAt(0) exists.
     */
    private static View firstRow() {
        ListView list = Robolectric.buildActivity(ActivityFilters.class).setup().get().findViewById(R.id.listViewFilters);
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }
}
