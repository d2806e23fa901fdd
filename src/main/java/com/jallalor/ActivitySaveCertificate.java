/*
 * Saves the app's certificate as a PEM-style .crt file at a place the user picks in the system
 * document picker, then moves on to ActivityInstallCertificate. Button clicks are handled by
 * SaveCertificateClickListener; a granted write-storage request with code 7 opens the picker.
 * After the picker returns OK under code 5, the certificate at MainActivity.get_cert_path is
 * parsed, Base64-encoded between BEGIN and END lines and written to the picked URI. The install
 * screen is then started with code 4, and an OK from it sets OK and finishes this screen.
 */
package com.jallalor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.notify.SaveCertificateClickListener;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ActivitySaveCertificate extends Activity {

    /**
     * Must equal the request code used when asking for the storage permission, or this handler
     * ignores the answer.
     */
    public static final int requestCodeActivityPermission = 7;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == requestCodeActivityPermission) {
            // An empty grantResults array, as when the request is interrupted, does nothing.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCreateDocument();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // The rationale flag is false once the user has chosen not to be asked again,
                    // so the message then points to App Settings instead.
                    boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    String message;
                    if (showRationale)
                        message = "Write External Storage permission allows us to store certificate. Please allow this permission";
                    else
                        message = "Write External Storage permission allows us store certificate. Please allow this permission in App Settings.";
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private static final int requestCodeCreateFile = 5;
    public final void startCreateDocument() {
        // The picker lets the user choose name and location; the MIME type and suggested title
        // only prefill it.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-x509-ca-cert");
        intent.putExtra(Intent.EXTRA_TITLE, "JallaLor_certificate.crt");
        startActivityForResult(intent, requestCodeCreateFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing: code 4 goes straight to the shared tail, code 5 with a non-OK result also
        // reaches it, and every other code goes only to super.
        if (requestCode != 4) {
            if (requestCode != requestCodeCreateFile) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (resultCode == RESULT_OK) {
                try {
                    FileInputStream in;
                    OutputStream out;
                    Uri uri = data.getData();
                    String certPath = MainActivity.get_cert_path();
                    in = new FileInputStream(certPath);
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Parsing as X.509 first means a file that is not a certificate throws before
                    // the output URI is even opened.
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
                    // The certificate is written from its DER encoding, so the output is
                    // re-encoded rather than a byte copy of the source file.
                    byte[] certBytes = cert.getEncoded();
                    String base64certstring = Base64.encodeToString(certBytes, Base64.DEFAULT);
                    out = this.getContentResolver().openOutputStream(uri);
                    out.write("-----BEGIN CERTIFICATE-----\n".getBytes());
                    out.flush();
                    out.write(base64certstring.getBytes());
                    out.flush();
                    out.write("\n".getBytes());
                    out.flush();
                    out.write("-----END CERTIFICATE-----".getBytes());
                    out.flush();
                    out.close();
                    in.close();

                    Toast.makeText(this, "Certificate stored", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(this, ActivityInstallCertificate.class);
                    // Request code 4 returns the install step's result to the shared tail below.
                    startActivityForResult(intent, 4);
                    // This screen waits for the install step's result (code 4).
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    // Nothing was saved: the screen stays open so that the user can try again.
                    return;
                }
            }
        }

        // Shared by both codes. RESULT_OK from the install step sets OK and finishes this screen,
        // which lets ActivityFiltrationInfo finish with OK too.
        if (resultCode == RESULT_CANCELED)
            setResult(RESULT_CANCELED);
        else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cert);

        TextView textViewFiltrationCertTitle = findViewById(R.id.textViewSaveCertTitle);
        TextView textViewFiltrationCert = findViewById(R.id.textViewSaveCertInfo);
        Button buttonSaveFile = findViewById(R.id.buttonSaveCert);

        textViewFiltrationCertTitle.setText(MainActivity.get_locale_value("filtration_certificate_title"));
        textViewFiltrationCert.setText(MainActivity.get_locale_value("filtration_certificate_text"));
        buttonSaveFile.setText(MainActivity.get_locale_value("filtration_certificate_save"));

        buttonSaveFile.setOnClickListener(new SaveCertificateClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
