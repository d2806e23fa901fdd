/*
 * Click handler for ActivitySaveCertificate that starts document creation when
 * WRITE_EXTERNAL_STORAGE is already granted, and otherwise asks for that permission.
 */
package app.notify;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallalor.ActivitySaveCertificate;

public final class SaveCertificateClickListener implements View.OnClickListener {
    public final ActivitySaveCertificate activity;

    public SaveCertificateClickListener(ActivitySaveCertificate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        if (hasWriteStoragePermission) {
            activity.startCreateDocument();
        }
        else{
            // Nothing more happens here after the request; the user's answer reaches the
            // activity's permission result callback with the code requestCodeActivityPermission.
            ActivityCompat.requestPermissions(activity,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},ActivitySaveCertificate.requestCodeActivityPermission);
        }
    }
}
