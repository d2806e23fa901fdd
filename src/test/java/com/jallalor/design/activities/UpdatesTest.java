/*
 * Robolectric tests drive the filter-list updates screen, the release notes screen and its
 * older-Android variant against a local server from AppServers, whose url() prefixes every
 * download address. Work runs off the main thread, so each test polls with Screens.waitFor and
 * then checks what the code left behind: files in the app's files and cache folders, started
 * intents, toasts, and values kept by ActivationManager and AppSettings. On older Android the path
 * runs from the permission request through a DownloadManager request to DownloadBroadcastReceiver,
 * with the test writing the downloaded file itself in between.
 */
package com.jallalor.design.activities;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jallalor.MainActivity;
import com.jallalor.config.ActivationManager;
import com.jallalor.design.activities.listviewitems.ListViewItemUpdates;
import com.jallalor.design.activities.listviewitems.UpdateItem;
import com.jallalor.logic.appupdater.DownloadBroadcastReceiver;
import com.jallalor.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.AppServer;

import static com.jallalor.design.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter lists' updates, and the release notes that download the app's new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    /**
     * Set before each test; only its url() is used, as the base of the APK addresses.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServers.get();
    }

    /** FileProvider keeps the roots it found (a test's own folders) for the JVM: each test begins and ends without them. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void updatesListTheServersFilterListsAndDownloadAndInstallThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityUpdates updates = Robolectric.buildActivity(ActivityUpdates.class).setup().get();
        ListView list = updates.findViewById(R.id.listViewUpdateItems);
        // Rows load in the background, so the test waits for both adapter items; populateItems
        // then makes the ListView create its child views, which Robolectric does not lay out by
        // itself, so getChildAt(0) is non-null.
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        ListViewItemUpdates row = (ListViewItemUpdates) list.getChildAt(0);
        // The size column reads 15 B, the same 15 bytes later found in files/domains/10 once the
        // list is installed.
        assertEquals("Ads|Domains that serve advertising|15 B", text(row, R.id.textViewUpdateItemName) + "|"
                + text(row, R.id.textViewUpdateItemDescription) + "|" + text(row, R.id.textViewUpdateItemSize));
        // The date is formatted in the default time zone, so the expected string is built the same
        // way instead of being written out.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(1700000000000L)), text(row, R.id.textViewUpdateItemDate));

        UpdateItem ads = (UpdateItem) list.getAdapter().getItem(0);
        android.view.View button = ((LinearLayout) row.findViewById(R.id.linearLayoutForDownloadImageView)).getChildAt(0);
        // One button serves both steps: the first click downloads until state 2 with progress 100,
        // the second moves the item to state 3, writes the list's bytes under files/domains and
        // sets the last-update date to today.
        button.performClick();
        Screens.waitFor(() -> ads.getState() == 2);
        assertEquals(100, ads.getProgress());
        button.performClick();
        assertEquals(3, ads.getState());
        assertEquals(15, new File(app.getFilesDir(), "domains/10").length());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), ActivationManager.getLastUpdate());

        Button all = updates.findViewById(R.id.btnUpdateAll);
        // While all are updating the button reads Stop; the wait below covers both the second item
        // reaching state 3 and the label returning to Update all, after which its 17 bytes are in
        // files/domains/20.
        all.performClick();
        assertEquals("Stop", all.getText().toString());
        UpdateItem trackers = (UpdateItem) list.getAdapter().getItem(1);
        Screens.waitFor(() -> trackers.getState() == 3 && all.getText().toString().equals("Update all"));
        assertEquals(17, new File(app.getFilesDir(), "domains/20").length());
    }

    @Test
    public void releaseNotesDownloadTheNewVersionThenOfferToInstallIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // From the version name v1.1 beta the heading keeps only 1.1, and the HTML notes are shown
        // as styled text without their tags.
        Intent intent = ActivityReleaseNotes.createIntent(app, "v1.1 beta", server.url() + "app/1.1.apk", "<b>Faster</b> start", false);
        ActivityReleaseNotes notes = Robolectric.buildActivity(ActivityReleaseNotes.class, intent).setup().get();
        assertEquals("What's new in 1.1", ((TextView) notes.findViewById(R.id.versionNameTextView)).getText().toString());
        assertTrue(((TextView) notes.findViewById(R.id.textViewVersionReleaseNotes)).getText().toString().startsWith("Faster start"));
        Button update = notes.findViewById(R.id.buttonUpdate);
        // The download starts when the screen opens; the button is enabled once update-1.1.apk is
        // in the cache folder.
        Screens.waitFor(update::isEnabled);
        assertTrue(new File(app.getCacheDir(), "update-1.1.apk").isFile());
        update.performClick();
        // The click has the activity start the installer with an APK content address under the
        // com.jallalor authority.
        Intent install = shadowOf(notes).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jallalor", install.getData().getAuthority());

        // An address the server does not serve ends in a toast, and the button stays disabled.
        intent = ActivityReleaseNotes.createIntent(app, "1.2", server.url() + "missing", "", false);
        ActivityReleaseNotes failed = Robolectric.buildActivity(ActivityReleaseNotes.class, intent).setup().get();
        Screens.waitFor(() -> "The update could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.findViewById(R.id.buttonUpdate).isEnabled());

        // With the last flag true the installer starts with no click, and it is started through
        // the application, so the test watches the application's started activities.
        intent = ActivityReleaseNotes.createIntent(app, "1.3", server.url() + "app/1.3.apk", "", true);
        Robolectric.buildActivity(ActivityReleaseNotes.class, intent).setup();
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void releaseNotesWithoutVersionOrAddressGoToTheMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A version without an address sends the user to MainActivity and finishes; the
        // older-Android screen does the same for a version of beta even with an address.
        ActivityReleaseNotes notes = Robolectric.buildActivity(ActivityReleaseNotes.class,
                new Intent(app, ActivityReleaseNotes.class).putExtra(ActivityReleaseNotes.EXTRA_VERSION, "1.1")).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notes.isFinishing());
        ActivityReleaseNotesOldAndroid old = Robolectric.buildActivity(ActivityReleaseNotesOldAndroid.class,
                ActivityReleaseNotesOldAndroid.createIntent(app, "beta", "http://127.0.0.1/x.apk", "", false)).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        assertTrue(old.isFinishing());
    }

    @Test
    public void oldAndroidAsksForStorageThenTheDownloadManagerFetchesAndTheReceiverInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = server.url() + "app/1.1.apk";
        ActivityReleaseNotesOldAndroid old = Robolectric.buildActivity(ActivityReleaseNotesOldAndroid.class,
                ActivityReleaseNotesOldAndroid.createIntent(app, "1.1", url, "notes", false)).setup().get();
        // The first click only asks for storage permission.
        old.findViewById(R.id.buttonUpdate).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(old).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls the result callback itself; the screen then finishes and tells the user the
        // download is under way.
        old.onRequestPermissionsResult(ActivityReleaseNotesOldAndroid.PERMISSION_REQUEST_WRITE_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(old.isFinishing());
        assertEquals("The update is downloading; you will be asked to install it", ShadowToast.getTextOfLatestToast());

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id kept in AppSettings is the key for finding the request in the shadow
        // DownloadManager.
        long id = AppSettings.getInstance().getDownloadId();
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The shadow DownloadManager fetches nothing, so one byte is written at the request's
        // destination, creating its folder first, before the completion broadcast is delivered.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        // The receiver starts the installer for the downloaded APK and resets the kept download id
        // to -1.
        new DownloadBroadcastReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.jallalor", install.getData().getAuthority());
        assertEquals(-1, AppSettings.getInstance().getDownloadId());
    }
}
