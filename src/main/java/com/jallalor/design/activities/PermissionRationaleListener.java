/*
 * Positive button of a permission-explanation dialog on the old-Android release notes screen; it
 * asks the system for one permission under that screen's request code.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** After the explanation, asks for the permission. */
public class PermissionRationaleListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final String permission;

    public PermissionRationaleListener(ActivityReleaseNotesOldAndroid owner, Context context, String permission) {
        this.context = context;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // context must be an Activity or the cast fails; the answer comes back to that activity's
        // onRequestPermissionsResult with PERMISSION_REQUEST_WRITE_STORAGE as its code.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission},
                ActivityReleaseNotesOldAndroid.PERMISSION_REQUEST_WRITE_STORAGE);
    }
}
