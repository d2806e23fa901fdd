/*
 * Drives each step by taking the intent the previous activity started for result, building that
 * activity from it and clicking its button. At the end, back hands results from child to parent so
 * MainActivity.GetActivityResult(2) shows the outcome. The certificate source is a copy of the
 * test_ca.crt resource; its path goes into the adlockcore.cert_path property, which is cleared
 * after each test. The saved PEM is captured through an output stream registered on the content
 * resolver.
 */
package com.jallalor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certificate flow the core starts with runSaveCertActivity: ActivityFiltrationInfo, then
 * ActivitySaveCertificate saving the core's certificate (at get_cert_path) as PEM, then
 * ActivityInstallCertificate opening the security settings; each result reaches the step that waits.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateFlowTest {
    @After
    public void clearCertPath() {
        System.clearProperty("adlockcore.cert_path");
    }

    /**
     * Checks the request code and target class of the next intent from started for result. It
     * builds and sets up that activity from the same intent, so the child's getIntent is the one
     * the parent started.
     */
    private static <T extends Activity> T open(Activity from, int requestCode, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result to the parent that started it, as Android does. */
    private static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult matches the child's own intent against the parent's pending request, so
        // the request code comes from that earlier start.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void theCertificateIsSavedAsPemAndTheInstallResultReachesMainActivity() throws Exception {
        File coreCert = File.createTempFile("core", ".crt");
        try (InputStream in = getClass().getResourceAsStream("test_ca.crt")) {
            Files.copy(in, coreCert.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("adlockcore.cert_path", coreCert.getPath());
        MainActivity main = MainRunner.start().get();

        assertTrue(MainActivity.runSaveCertActivity());
        // Right after the start, GetActivityResult(2) reads 2; it becomes -1 after a completed
        // flow and 0 after leaving it.
        assertEquals(2, MainActivity.GetActivityResult(2));
        // a result asked for from a new task would come back cancelled at once
        assertEquals(0, shadowOf(main).peekNextStartedActivityForResult().intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityFiltrationInfo info = open(main, 2, ActivityFiltrationInfo.class);
        assertEquals("filtration_info_title", ((TextView) info.findViewById(R.id.textViewFilteringHTTPsInfoTitle)).getText().toString());
        // buttonAboutBuyNow is the button that moves this screen on to the save step, started with
        // request code 4.
        info.findViewById(R.id.buttonAboutBuyNow).performClick();

        ActivitySaveCertificate save = open(info, 4, ActivitySaveCertificate.class);
        // The save button needs WRITE_EXTERNAL_STORAGE granted before it opens the document
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.findViewById(R.id.buttonSaveCert).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(5, picker.requestCode);
        // The picker is started with request code 5 and a suggested file name.
        assertEquals("JallaLor_certificate.crt", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        Uri uri = Uri.parse("content://documents/cert.crt");
        ByteArrayOutputStream pem = new ByteArrayOutputStream();
        // The content URI returned by the picker is backed by pem, so whatever the activity writes
        // lands in memory.
        shadowOf(save.getContentResolver()).registerOutputStream(uri, pem);
        shadowOf(save).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        CertificateFactory x509 = CertificateFactory.getInstance("X.509");
        Certificate expected = x509.generateCertificate(Files.newInputStream(coreCert.toPath()));
        assertTrue(pem.toString().startsWith("-----BEGIN CERTIFICATE-----\n"));
        // Comparing the parsed certificates rather than bytes checks the content while still
        // allowing the PEM line layout to differ.
        assertEquals(expected, x509.generateCertificate(new ByteArrayInputStream(pem.toByteArray())));
        // Saving does not finish this step; it goes on to start the install screen, again with
        // request code 4.
        assertFalse(save.isFinishing());

        ActivityInstallCertificate install = open(save, 4, ActivityInstallCertificate.class);
        install.findViewById(R.id.buttonOpenNetworkPreferences).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(install).getNextStartedActivityForResult();
        assertEquals("android.settings.SECURITY_SETTINGS", settings.intent.getAction());
        // The settings screen comes back cancelled, yet the flow still ends with -1 for request 2,
        // as the last assertion shows.
        shadowOf(install).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);

        // Results travel innermost first: install to save, save to info, then info to main.
        back(save, install);
        back(info, save);
        back(main, info);
        assertEquals(-1, MainActivity.GetActivityResult(2));
    }

    @Test
    public void aCancelledPickerKeepsTheStepOpenAndLeavingTheFlowReportsRefused() {
        MainActivity main = MainRunner.start().get();
        MainActivity.runSaveCertActivity();
        ActivityFiltrationInfo info = open(main, 2, ActivityFiltrationInfo.class);
        info.findViewById(R.id.buttonAboutBuyNow).performClick();
        ActivitySaveCertificate save = open(info, 4, ActivitySaveCertificate.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.findViewById(R.id.buttonSaveCert).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(save).getNextStartedActivityForResult();
        // A cancelled picker leaves the save screen open, so another pick is possible.
        shadowOf(save).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(save.isFinishing());

        // Finishing the info screen without setting a result stands for leaving the flow;
        // MainActivity then reads 0 for request 2.
        info.finish();
        back(main, info);
        assertEquals(0, MainActivity.GetActivityResult(2));
    }

    @Test
    public void aCertificateThatCannotBeReadLeavesTheSaveStepOpen() {
        // With adlockcore.cert_path unset, there is no certificate to read; even an OK picker
        // result with a URI leaves the step open.
        ActivitySaveCertificate save = Robolectric.buildActivity(ActivitySaveCertificate.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.findViewById(R.id.buttonSaveCert).performClick();
        Intent picker = shadowOf(save).getNextStartedActivityForResult().intent;
        shadowOf(save).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/cert.crt")));
        assertFalse(save.isFinishing());
    }
}
