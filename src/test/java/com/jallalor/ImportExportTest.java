/*
 * Tests domain-list import and export from start to finish against an HttpServer on the loopback
 * address, bound to the managing port taken from a system property. Each test starts the activity
 * and calls the bridge's startextop. It answers the chooser through pick, using a content URI
 * registered with the shadow content resolver, then waits until the page evaluates
 * location.reload(). The server records every request. For an export it also writes a known line
 * into the file named in the body, so the tests can check both what reached the core and what the
 * app copied out. The status field lets a test make the server refuse.
 */
package com.jallalor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.jallalor.MainRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's JavaScript bridge imports and exports domain lists: a file picker, then ImportExportTask
 * posts to the core's status URL (a loopback server here, standing for the core's managing server,
 * at the port the managing-port setting gives) and the page reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    /**
     * Created before each test and stopped after it, so the port is free for the next test.
     */
    private HttpServer core;
    /**
     * The response code the handler sends. A test that changes it does so before starting the
     * activity, so the first request already gets the new code.
     */
    private int status = 200;
    /** Each request: "query|body|content of the file it names at that time". */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startCore() throws Exception {
        // The managing-port property must be set for the test JVM; if it is missing, parseInt
        // throws and no test in the class runs.
        int port = Integer.parseInt(System.getProperty("adlockcore.managing_port"));
        core = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        core.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The greedy leading ".*" takes the last "path" value. For example, a body of
            // [{"route":"import"},{"path":"/x/impexp.tmp"}] gives /x/impexp.tmp. Without a match
            // the whole body becomes the file name, which does not exist, so content ends up
            // empty.
            File file = new File(body.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1"));
            // The file is read before the export write below, so the record shows what the app had
            // put in the file, not what the handler writes.
            String content = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            // For an export, the handler fills the named file itself; the app then copies that
            // file to the picked URI.
            if (body.contains("\"export\"")) Files.write(file.toPath(), "ads.example\n".getBytes(StandardCharsets.UTF_8));
            requests.add(exchange.getRequestURI().getQuery() + "|" + body + "|" + content);
            // A length of -1 sends no body, so the app sees only the status code.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        core.start();
    }

    @After
    public void stopCore() {
        core.stop(0);
    }

    private static MainActivity.JsBridge bridge(MainActivity activity) {
        // The bridge is looked up by the name "Android" it is registered under; the cast fails if
        // some other object is registered there.
        return (MainActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    private static void pick(MainActivity activity, int requestCode, Uri uri) {
        // If no activity was started for a result, picker is null and the next line throws.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Delivers RESULT_OK with the URI as data, as a real picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void importSendsThePickedFileToTheCoreAndReloadsThePage() {
        MainActivity activity = MainRunner.start().get();
        // Read permission is granted up front, so the chooser (request code 9) comes without a
        // permission request first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri uri = Uri.parse("content://documents/domains.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("blocked.example\n".getBytes(StandardCharsets.UTF_8)));

        bridge(activity).startextop("importDomainsLists");
        pick(activity, 9, uri);
        // until fails the test after 20 s if the reload is never evaluated.
        until(() -> "location.reload()".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));

        File tmp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "impexp.tmp");
        // The expected record has three parts: the query, a JSON body naming impexp.tmp in the
        // app's files directory, and that file's content at request time. The content equals the
        // registered stream, which shows the app copied the picked URI into the file before
        // posting.
        assertEquals("type=12&action=6|[{\"route\":\"import\"},{\"path\":\"" + tmp.getAbsolutePath() + "\"}]|blocked.example\n",
                requests.get(0));
        // The temporary file has been deleted by the time the page reloads.
        assertFalse(tmp.exists());
    }

    @Test
    public void exportAsksForStorageThenWritesWhatTheCoreWrote() {
        MainActivity activity = MainRunner.start().get();
        // The action is spelled "exportdomainslists" here and "exportDomainsLists" in the refusal
        // test; both lead to the export chooser with request code 10.
        bridge(activity).startextop("exportdomainslists");
        // Without write permission, export first requests it with code 13466.
        assertEquals(13466, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the permission in the shadow, then calls the result callback by hand, as the
        // system would; only after this does the chooser open.
        activity.onRequestPermissionsResult(13466, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Uri uri = Uri.parse("content://documents/export.txt");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Whatever the app writes to the picked URI is collected in saved.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri, saved);
        pick(activity, 10, uri);
        until(() -> "location.reload()".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));

        // Matches the line the handler wrote into the file, so the app copied the core's output to
        // the picked URI.
        assertEquals("ads.example\n", saved.toString());
        assertTrue(requests.get(0).contains("{\"route\":\"export\"}"));
    }

    @Test
    public void aRefusalOfTheCoreIsShownAndThePageStillReloads() {
        status = 500;
        MainActivity activity = MainRunner.start().get();
        // Write permission is granted up front, so the chooser opens with no permission request
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(activity).startextop("exportDomainsLists");
        pick(activity, 10, Uri.parse("content://documents/export.txt"));
        until(() -> "location.reload()".equals(shadowOf(activity.webView).getLastEvaluatedJavascript()));
        // The toast carries the HTTP code, and the reload is still evaluated even though the
        // request failed.
        assertEquals("Error (500)", ShadowToast.getTextOfLatestToast());
    }
}
