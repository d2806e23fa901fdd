/*
 * Robolectric tests drive the whitelist screens for domains and apps and the DNS cache list.
 * Entries are added through the menu or a picker dialog, edited by clicking a row, and removed by
 * a row's delete button or by the remove-all and clear menus confirmed in an AlertDialog. Results
 * are read from the list counts, the row text views and, for domains, DomainStore's whitelist
 * query.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallalor.db.LogDatabase;
import com.jallalor.logic.domains.DomainStore;
import com.jallalor.model.ItemAppWL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhitelistsTest {

    /**
     * Populates child views again on each call, since the rows change between reads.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void aWhitelistedDomainIsListedEditedAndRemoved() {
        ActivityDomainsWL screen = Robolectric.buildActivity(ActivityDomainsWL.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewDomainsWL);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        // Spaces, the scheme and upper case are dropped, so the row shows ads.example.com.
        Screens.enter(" HTTPS://Ads.Example.COM ");
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        Screens.enter("b.example");
        assertEquals(2, list.getCount());
        assertEquals("ads.example.com", ((TextView) row(list, 0).findViewById(R.id.textViewDomainWL)).getText().toString());

        // Editing the first row to c.example leaves b.example shown first; the delete button of
        // the second row then removes one entry.
        shadowOf(list).performItemClick(0);
        Screens.enter("c.example");
        assertEquals("b.example", ((TextView) row(list, 0).findViewById(R.id.textViewDomainWL)).getText().toString());
        row(list, 1).findViewById(R.id.imageButtonDeleteDomainWL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());

        // The positive button of the confirmation empties both the list and DomainStore's
        // whitelist cursor.
        shadowOf(screen).clickMenuItem(R.id.menu_remove_all);
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertFalse(DomainStore.getInstance().queryWhitelist().moveToFirst());
    }

    @Test
    public void aWhitelistedAppIsListedUntilAllAreRemoved() {
        Screens.install("org.example.browser", "Example Browser", "org.example.browser.Main");
        ActivityAppsWL screen = Robolectric.buildActivity(ActivityAppsWL.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewAppsWL);
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        // The add dialog's view is a list of ItemAppWL; the loop finds the installed package's
        // position by name, as other packages may come before it.
        ListView apps = (ListView) shadowOf(Screens.dialog()).getView();
        int browser = 0;
        while (!"org.example.browser".equals(((ItemAppWL) apps.getItemAtPosition(browser)).packageName))
            browser++;
        shadowOf(apps).performItemClick(browser);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertEquals("Example Browser", ((TextView) row(list, 0).findViewById(R.id.textViewAppName)).getText().toString());

        // A new screen instance still lists the app, so the choice outlives the activity.
        screen = Robolectric.buildActivity(ActivityAppsWL.class).setup().get();
        list = screen.findViewById(R.id.listViewAppsWL);
        assertEquals(1, list.getCount());
        shadowOf(screen).clickMenuItem(R.id.menu_remove_all);
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
    }

    @Test
    public void theDnsCacheListsEntriesAndClears() {
        // A DNS cache row is written straight into the database; the screen shows its result
        // column.
        LogDatabase.getInstance().change("INSERT INTO dns_cache (name, type, result) VALUES (?, ?, ?)", "a.example", "A", "10.1.1.1");
        ActivityDomainsList screen = Robolectric.buildActivity(ActivityDomainsList.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewDomains);
        assertEquals("10.1.1.1", ((TextView) row(list, 0).findViewById(R.id.textViewDomainCacheRes)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.menu_clear);
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
    }
}
