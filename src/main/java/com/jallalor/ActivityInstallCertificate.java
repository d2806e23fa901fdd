/*
 * Explains how to install the saved certificate and offers a button whose click is handled by
 * OpenSecuritySettingsListener. Any result carrying request code 4 ends this screen with OK. Any
 * other request code sets CANCELED and keeps the screen open.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import app.notify.OpenSecuritySettingsListener;

public class ActivityInstallCertificate extends Activity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 finishes with OK whatever its result code, even CANCELED. ActivitySaveCertificate
        // then receives OK and finishes in turn.
        if (requestCode == 4) {
            setResult(RESULT_OK);
            finish();
        }
        else
            setResult(RESULT_CANCELED);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_cert);

        TextView textViewFiltrationCertInstallTitle = findViewById(R.id.textViewFiltrationCertInstallTitle);
        TextView textViewFiltrationCertInstall = findViewById(R.id.textViewFiltrationCertInstall);
        Button buttonNetworkPreferences = findViewById(R.id.buttonOpenNetworkPreferences);

        // All three strings are looked up by key at creation, so a locale change shows only after
        // the screen is recreated.
        textViewFiltrationCertInstallTitle.setText(MainActivity.get_locale_value("filtration_cert_install_title"));
        textViewFiltrationCertInstall.setText(MainActivity.get_locale_value("filtration_cert_install_text"));
        buttonNetworkPreferences.setText(MainActivity.get_locale_value("filtration_cert_open_security_settings"));

        // The listener receives this activity so that it can start screens from it.
        buttonNetworkPreferences.setOnClickListener(new OpenSecuritySettingsListener(this));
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
