/*
 * Tests ActivityDet, the screen MainActivity.runsawaa starts, against fake packages installed in
 * Robolectric's package manager. install builds a PackageInfo with a 3 KB temporary APK, an
 * optional granted INTERNET permission, and components named by its arguments. open starts
 * MainActivity, calls runsawaa and builds ActivityDet from the intent that was started. It then
 * waits for the content to show. The tests read rows through the adapter, then click a row and a
 * module label and check the intents started.
 */
package com.jallalor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.notify.scan.InstalledApp;

import static com.jallalor.MainRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityDet (started by the core through runsawaa) lists the installed apps that carry ad modules. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetTest {
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Every component but the last becomes an activity and the last becomes the only service, so
     * at least one component must be passed. With exactly one, activities is an empty array.
     */
    private static void install(String pkg, long installed, int flags, boolean internet, String... components) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        File apk = File.createTempFile(pkg, ".apk");
        // 3 × 1024 zero bytes, which the row's size label is expected to show as "3 KB".
        Files.write(apk.toPath(), new byte[3 * 1024]);
        info.applicationInfo.sourceDir = apk.getPath();
        // Without internet, requestedPermissions stays null; com.example.offline below uses this
        // and is expected to be left out of the list even though it has ad components.
        if (internet) {
            info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
            info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        info.activities = new ActivityInfo[components.length - 1];
        for (int i = 0; i < components.length - 1; i++) {
            info.activities[i] = new ActivityInfo();
            info.activities[i].name = components[i];
            info.activities[i].packageName = pkg;
        }
        ServiceInfo service = new ServiceInfo();
        service.name = components[components.length - 1];
        service.packageName = pkg;
        info.services = new ServiceInfo[]{service};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ActivityDet open() {
        MainRunner.start();
        assertTrue(MainActivity.runsawaa());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityDet det = Robolectric.buildActivity(ActivityDet.class, started).setup().get();
        // The test waits until the content layout is visible, then requires the overlay to be
        // GONE.
        until(() -> det.findViewById(R.id.linearLayoutAllContent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, det.findViewById(R.id.linearLayoutOverlay).getVisibility());
        return det;
    }

    private static Set<String> modules(View row) {
        Set<String> names = new HashSet<>();
        for (int id : new int[]{R.id.textViewApp0, R.id.textViewApp1, R.id.textViewApp2, R.id.textViewApp3}) {
            TextView view = row.findViewById(id);
            // Only visible labels count, and commas are removed before comparing, so a label shown
            // as "X," counts as "X".
            if (view.getVisibility() == View.VISIBLE) names.add(view.getText().toString().replace(",", ""));
        }
        return names;
    }

    @Test
    public void userAppsWithAdModulesAreListedNewestFirstAndOpenTheirDetailsOrASearch() throws Exception {
        long now = System.currentTimeMillis();
        install("com.example.game", now - 10 * DAY, 0, true, "com.example.game.Main", "com.amazon.device.ads.AdService");
        // news carries five ad components but the row has only four label views, so four of the
        // five names are expected.
        install("com.example.news", now - DAY, 0, true, "com.google.android.gms.ads.AdActivity", "com.mopub.Ad",
                "com.inmobi.ads.Ad", "com.applovin.adview.Ad", "com.tapjoy.TJService");
        // The system app, the app without internet and the app with no ad components are all
        // expected to be left out, which leaves two rows.
        install("com.example.system", now, ApplicationInfo.FLAG_SYSTEM, true, "com.mopub.Ad", "com.mopub.Service");
        install("com.example.offline", now, 0, false, "com.mopub.Ad", "com.mopub.Service");
        install("com.example.clean", now, 0, true, "com.example.clean.Main", "com.example.clean.Service");

        ActivityDet det = open();
        assertEquals(2, det.adapter.getCount());
        // Rows are ordered by firstInstallTime, newest first: news (now minus one day) comes
        // before game (now minus ten days).
        assertEquals("com.example.news", ((InstalledApp) det.adapter.getItem(0)).getPackageInfo().packageName);
        assertEquals("com.example.game", ((InstalledApp) det.adapter.getItem(1)).getPackageInfo().packageName);

        ListView list = det.listView;
        View news = det.adapter.getView(0, null, list);
        assertEquals(4, modules(news).size());
        assertTrue(new HashSet<>(Arrays.asList("AdMobService", "MoPub", "InMobi", "AppLovin", "TapJoy")).containsAll(modules(news)));
        assertEquals("3 KB", ((TextView) news.findViewById(R.id.textViewSize)).getText().toString());
        // a row reused for the one-module app shows just that module
        View game = det.adapter.getView(1, news, list);
        assertEquals(new HashSet<>(Arrays.asList("Amazon")), modules(game));

        // Clicking the row opens the system's application details screen, with
        // package:com.example.game as data.
        list.performItemClick(game, 1, 1);
        Intent details = shadowOf(det).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());

        // Clicking a module label starts a web search for its name, and the intent is recorded on
        // MainActivity rather than on ActivityDet.
        game.findViewById(R.id.textViewApp0).performClick();
        Intent search = shadowOf(MainActivity.GetMainActivity()).getNextStartedActivity();
        assertEquals("https://www.google.com/search?q=Amazon", search.getDataString());
    }

    @Test
    public void withoutAdModulesTheListIsShownEmpty() {
        // With no fake packages installed, open still sees the content shown and the overlay gone,
        // with zero rows.
        ActivityDet det = open();
        assertEquals(0, det.adapter.getCount());
    }
}
