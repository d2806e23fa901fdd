/*
 * Exports the certificate of the app's custom CA so Firefox can install it into its own CA store.
 * The PEM text is cut after its first END CERTIFICATE line, so any later part such as a key is
 * never written. The result goes to ca.crt in the cache directory and is offered to the Firefox
 * package through the app's FileProvider with read permission. A write error or a missing Firefox
 * is only logged.
 */
package com.jallalor.design.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jallalor.settings.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Hands the custom CA's certificate to Firefox, which keeps its own CA store. */
public class InstallCertFirefoxClickListener implements View.OnClickListener {
    private final ActivitySettingsFiltering activity;

    public InstallCertFirefoxClickListener(ActivitySettingsFiltering activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String ca = AppSettings.getInstance().getCustomCa();
        // the certificate part only: the private key stays in the app
        String cert = ca.substring(0, ca.indexOf("-----END CERTIFICATE-----\n") + 26);
        // The same file name is used each time, so a new export overwrites the last one.
        File file = new File(activity.getCacheDir(), "ca.crt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(cert.getBytes(StandardCharsets.US_ASCII));
            // The file is shared through a FileProvider content URI with a read grant, because
            // Firefox cannot open the app's cache directory directly.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(activity, "com.jallalor", file), "application/x-x509-ca-cert")
                    .setPackage("org.mozilla.firefox")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (IOException | ActivityNotFoundException e) {
            // If Firefox is missing the intent finds no activity, which is only logged, with no
            // message to the user.
            Log.w("InstallCertFirefox", e);
        }
    }
}
