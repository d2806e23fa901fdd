/*
 * Covers the per-app screens: which apps are filtered, app categories and their server sync,
 * launcher shortcuts, and the list of apps that carry ad modules. Each test installs apps into the
 * Robolectric package manager through Screens.install. Each screen loads its list in the
 * background, and Screens.waitFor polls until the expected count appears. Choices are then checked
 * in LogDatabase and in a freshly built copy of the screen. row() maps a package name to its
 * visible row, so a test can click the checkbox or category text inside it.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import com.jallalor.R;
import com.jallalor.db.LogDatabase;
import com.jallalor.logic.utils.AppFilterUtils;
import com.jallalor.model.FilteredApp;
import com.jallalor.model.ItemAppCat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.notify.scan.InstalledApp;

import static com.jallalor.design.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListsTest {

    /** The list's row showing the package (its adapter's item at that position). */
    private static View row(ListView list, String packageName) {
        // populateItems makes the ListView create its child views, so getChildAt(i) stands for
        // adapter position i as long as the first visible row is position 0.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The screens use different item types, so the package name is read from whichever
            // type the adapter holds. Any other type fails with ClassCastException in the last
            // cast.
            String name = item instanceof FilteredApp ? ((FilteredApp) item).packageName
                    : item instanceof ItemAppCat ? ((ItemAppCat) item).packageName : ((InstalledApp) item).getPackageInfo().packageName;
            if (name.equals(packageName))
                return list.getChildAt(i);
        }
        throw new AssertionError(packageName + " not listed");
    }

    @Test
    public void perAppFilteringIsKeptAndTheMenuShowsEachSide() throws Exception {
        Screens.install("org.example.alpha", "Alpha", "org.example.alpha.Main");
        Screens.install("org.example.beta", "Beta", "org.example.beta.Main");
        // beta is whitelisted before the screen opens, so its row should show the not-filtered
        // label and no checkbox, while alpha starts checked.
        LogDatabase.getInstance().addWhitelistedApp("org.example.beta");
        ActivityFilteredApps screen = Robolectric.buildActivity(ActivityFilteredApps.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewAppsFiltered);
        Screens.waitFor(() -> list.getCount() >= 2);
        View beta = row(list, "org.example.beta");
        assertEquals(View.VISIBLE, beta.findViewById(R.id.textViewNotFiltered).getVisibility());
        assertEquals(View.GONE, beta.findViewById(R.id.checkBoxAppCat).getVisibility());
        CheckBox alpha = row(list, "org.example.alpha").findViewById(R.id.checkBoxAppCat);
        assertTrue(alpha.isChecked());
        // Mapping uid 10042 to alpha lets the test read the uid lookup in AppFilterUtils before
        // and after the click.
        shadowOf(screen.getPackageManager()).setPackagesForUid(10042, "org.example.alpha");
        assertTrue(AppFilterUtils.isFilteredUid(10042));
        // Unchecking alpha must update both the database and the uid lookup at once, with no
        // separate save step.
        alpha.performClick();
        assertFalse(LogDatabase.getInstance().isAppFiltered("org.example.alpha"));
        assertFalse(AppFilterUtils.isFilteredUid(10042));

        ActivityFilteredApps reopened = Robolectric.buildActivity(ActivityFilteredApps.class).setup().get();
        ListView again = reopened.findViewById(R.id.listViewAppsFiltered);
        Screens.waitFor(() -> again.getCount() >= 2);
        assertFalse(((CheckBox) row(again, "org.example.alpha").findViewById(R.id.checkBoxAppCat)).isChecked());
        // The overlay turning GONE marks the reload as finished. After that, alpha, now
        // unfiltered, must not be listed, yet at least one row must remain.
        shadowOf(reopened).clickMenuItem(R.id.menu_show_filtered);
        Screens.waitFor(() -> reopened.findViewById(R.id.linearLayoutOverlay).getVisibility() == View.GONE);
        for (int i = 0; i < again.getCount(); i++)
            assertFalse("org.example.alpha".equals(((FilteredApp) again.getItemAtPosition(i)).packageName));
        assertTrue(again.getCount() >= 1);
    }

    @Test
    public void categoriesAreKeptForOneAppAndForAllMarkedApps() throws Exception {
        Screens.install("org.example.alpha", "Alpha", "org.example.alpha.Main");
        Screens.install("org.example.beta", "Beta", "org.example.beta.Main");
        ActivityAppsCats screen = Robolectric.buildActivity(ActivityAppsCats.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewAppsCats);
        Screens.waitFor(() -> list.getCount() >= 2);
        // An app with no stored category is shown as Other.
        assertEquals("Other", text(row(list, "org.example.alpha"), R.id.textViewCat));

        row(list, "org.example.alpha").findViewById(R.id.textViewCat).performClick();
        AlertDialog choice = Screens.dialog();
        // The test expects dialog item 1 to store byte 2 and show Messengers, just as item 4
        // further down stores byte 5 and shows Music.
        shadowOf(choice.getListView()).performItemClick(1);
        // Runs the work posted by the click, so the database write and the row refresh are done
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(Byte.valueOf((byte) 2), LogDatabase.getInstance().getAppCategory("org.example.alpha"));
        assertEquals("Messengers", text(row(list, "org.example.alpha"), R.id.textViewCat));

        // With two rows marked, a category picked from one row is stored for both apps. The marks
        // do not carry over into a newly built screen.
        row(list, "org.example.alpha").findViewById(R.id.checkBoxAppCat).performClick();
        row(list, "org.example.beta").findViewById(R.id.checkBoxAppCat).performClick();
        row(list, "org.example.alpha").findViewById(R.id.textViewCat).performClick();
        shadowOf(Screens.dialog().getListView()).performItemClick(4);
        ShadowLooper.idleMainLooper();
        assertEquals(Byte.valueOf((byte) 5), LogDatabase.getInstance().getAppCategory("org.example.alpha"));
        assertEquals(Byte.valueOf((byte) 5), LogDatabase.getInstance().getAppCategory("org.example.beta"));

        ActivityAppsCats reopened = Robolectric.buildActivity(ActivityAppsCats.class).setup().get();
        ListView again = reopened.findViewById(R.id.listViewAppsCats);
        Screens.waitFor(() -> again.getCount() >= 2);
        assertEquals("Music", text(row(again, "org.example.beta"), R.id.textViewCat));
        assertFalse(((CheckBox) row(again, "org.example.beta").findViewById(R.id.checkBoxAppCat)).isChecked());

        // The PopupMenu is used only as a source of an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(reopened, again).getMenu();
        reopened.onCreateOptionsMenu(menu);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("BET", false);
        Screens.waitFor(() -> again.getCount() == 1);
        assertEquals("org.example.beta", ((ItemAppCat) again.getItemAtPosition(0)).packageName);
    }

    @Test
    public void syncAsksTheServerForTheCategoriesOfTheAppsWithoutOne() throws Exception {
        // The server must be running, because the sync request goes to it.
        AppServers.get();
        Screens.install("org.telegram.messenger", "Telegram", "org.telegram.messenger.Main");
        Screens.install("com.spotify.music", "Spotify", "com.spotify.music.Main");
        // The music package already has category 6. The sync must leave it at 6 while the
        // messenger package, which has none, gets its category from the server.
        LogDatabase.getInstance().setAppCategory("com.spotify.music", (byte) 6);
        ActivityAppsCats screen = Robolectric.buildActivity(ActivityAppsCats.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewAppsCats);
        Screens.waitFor(() -> list.getCount() >= 2);
        shadowOf(screen).clickMenuItem(R.id.menu_update_from_server);
        // The sync first asks for confirmation, and only the positive button starts it.
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        Screens.waitFor(() -> "Messengers".equals(text(row(list, "org.telegram.messenger"), R.id.textViewCat)));
        assertEquals(Byte.valueOf((byte) 6), LogDatabase.getInstance().getAppCategory("com.spotify.music"));
    }

    @Test
    public void shortcutsListTheLauncherAppsAndNeedAPick() throws Exception {
        ActivityShortcutsManagement screen = Robolectric.buildActivity(ActivityShortcutsManagement.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewShortcutsManagement);
        Screens.waitFor(() -> list.getCount() >= 1);
        // This test installs no apps, so the first launcher entry is the app's own package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ((FilteredApp) list.getItemAtPosition(0)).packageName);

        screen.findViewById(R.id.buttonCreateShortcuts).performClick();
        // Pressing create with nothing marked shows a toast and creates no shortcut.
        assertEquals(screen.getString(R.string.select_at_least_one), ShadowToast.getTextOfLatestToast());

        // The marks may be applied after the click returns, so the test waits for the first row's
        // flag.
        shadowOf(screen).clickMenuItem(R.id.selectAll);
        Screens.waitFor(() -> ((FilteredApp) list.getItemAtPosition(0)).checked);
        screen.findViewById(R.id.buttonCreateShortcuts).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.created_shortcuts)));
        // Shortcuts go out as launcher install broadcasts; the most recent one is checked, and the
        // marks are cleared once they are sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
        assertFalse(((FilteredApp) list.getItemAtPosition(0)).checked);
    }

    @Test
    public void theAdModuleListShowsAppsWithAdModules() throws Exception {
        // Only the package that declares an activity the screen recognises as an ad module should
        // be listed, and its row names the detected module.
        Screens.install("org.example.ads", "Ads", "com.google.ads.AdActivity");
        Screens.install("org.example.clean", "Clean", "org.example.clean.Main");
        ActivityAddDetector screen = Robolectric.buildActivity(ActivityAddDetector.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewApplicatonsWithAdds);
        Screens.waitFor(() -> list.getCount() == 1);
        assertEquals("AdMob", text(row(list, "org.example.ads"), R.id.textViewApp0));
    }
}
