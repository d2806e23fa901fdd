/*
 * Click listener that opens the system security settings from ActivityInstallCertificate, started
 * for a result with request code 4, so the activity can recognize the return in onActivityResult.
 */
package app.notify;

import android.content.Intent;
import android.view.View;

import com.jallalor.ActivityInstallCertificate;

public final class OpenSecuritySettingsListener implements View.OnClickListener {

    public final ActivityInstallCertificate activity;

    public OpenSecuritySettingsListener(ActivityInstallCertificate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivityForResult((new Intent("android.settings.SECURITY_SETTINGS")), 4);
    }
}
