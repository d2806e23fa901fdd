/*
 * Tests that an activation key reaches MainActivity by two routes and makes its WebView load the
 * activation page only once. The first route drives ActivityRouter with a view intent whose
 * settings parameter holds URL-encoded JSON. The test checks the MainActivity intent it starts,
 * then starts MainActivity with it and fires onPageFinished by hand. The second route grants the
 * camera, runs ActivitySQR from the intent MainActivity started for result, and feeds the
 * scanner's result back. State passes between the activities only through the intents and results
 * Robolectric records.
 */
package com.jallalor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.jallalor.MainRunner.ROOT;
import static com.jallalor.MainRunner.until;
import static com.jallalor.MainRunner.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A settings link (ActivityRouter) or a scanned QR code (ActivitySQR) hands its key to MainActivity, which opens the activation page. */
@RunWith(RobolectricTestRunner.class)
public class ActivationKeyTest {
    private static final String KEY = "ABCD-1234-EFGH";
    /**
     * The JSON {"key":KEY} is URL-encoded into the settings parameter. KEY holds only letters,
     * digits and hyphens, so encoding leaves it unchanged and ACTIVATION can embed it raw.
     */
    private static final String LINK = "jallalor://open?settings=" + URLEncoder.encode("{\"key\":\"" + KEY + "\"}", StandardCharsets.UTF_8);
    /**
     * The exact URL expected once the key is applied, built with the port read from the
     * adlockcore.managing_port system property.
     */
    private static final String ACTIVATION = "http://127.0.0.1:" + System.getProperty("adlockcore.managing_port")
            + "/?type=40&action=6&key=" + KEY + "#/activation";

    @Test
    public void aSettingsLinkStartsMainActivityWhichOpensTheActivationPageOnce() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        Activity router = Robolectric.buildActivity(ActivityRouter.class, view).create().get();
        // The router only forwards: it is already finishing after create, and the intent it
        // started is read from the application's shadow, not from the router.
        assertTrue(router.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(KEY, main.getStringExtra("com.jallalor.keysch"));
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the forwarded intent, so MainActivity starts
        // with its task cleared.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MainActivity activity = MainRunner.start(main).get();
        // onPageFinished is called by hand for ROOT; this first finish of the root page is what
        // swaps the URL to ACTIVATION.
        activity.webClientHelper.onPageFinished(activity.webView, ROOT);
        assertEquals(ACTIVATION, url(activity));
        // later pages do not open it again
        activity.webView.loadUrl(ROOT);
        activity.webClientHelper.onPageFinished(activity.webView, ROOT);
        assertEquals(ROOT, url(activity));
    }

    @Test
    public void aLinkWithoutSettingsStartsNothing() {
        Robolectric.buildActivity(ActivityRouter.class, new Intent(Intent.ACTION_VIEW, Uri.parse("jallalor://open?other=1"))).create();
        // A link whose query has no settings parameter must start nothing; getNextStartedActivity
        // returns null when no start was recorded.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void runqraAsksForTheCameraThenTheScannedKeyOpensTheActivationPage() {
        MainActivity activity = MainRunner.start().get();
        // Without the camera permission, runqra returns false and requests the permission with
        // request code 13434 instead of scanning.
        assertFalse(MainActivity.runqra());
        assertEquals(13434, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant goes through the shadow, and the result is then delivered by hand, as the
        // system's permission dialog would. Afterwards MainActivity starts the scanner for a
        // result with request code 8.
        activity.onRequestPermissionsResult(13434, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8, scan.requestCode);
        ActivitySQR scanner = Robolectric.buildActivity(ActivitySQR.class, scan.intent).setup().get();
        // the scanner reports a decoded code that is no settings link: it goes on scanning
        scanner.handleResult(new Result("https://example.org/", null, null, BarcodeFormat.QR_CODE));
        // Idling the main looper for three seconds runs any delayed work queued after the
        // non-matching code, so the check below proves the scanner has still not finished.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(scanner.isFinishing());

        scanner.handleResult(new Result(LINK, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed back to MainActivity as Android would;
        // the test then waits through until for the activation URL.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        until(() -> ACTIVATION.equals(url(activity)));
    }
}
