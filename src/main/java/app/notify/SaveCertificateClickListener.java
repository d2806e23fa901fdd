package app.notify;

import android.view.View;

import com.jallalor.ActivitySaveCertificate;

public final class SaveCertificateClickListener implements View.OnClickListener {
    public final ActivitySaveCertificate activity;

    public SaveCertificateClickListener(ActivitySaveCertificate activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivitySaveCertificate activity = this.activity;
        boolean hasWriteStoragePermission = e.h.e.c.a(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
        if (hasWriteStoragePermission) {
            activity.startCreateDocument();
        }
        else{
            e.h.e.c.c(activity,new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},7);
        }
    }
}
