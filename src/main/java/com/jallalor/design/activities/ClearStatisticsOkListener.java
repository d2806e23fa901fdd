/*
 * OK button of the clear-statistics dialog: the clearing is done by the shared FileSizeFormat
 * instance, and only runs once the user has confirmed in the dialog.
 */
package com.jallalor.design.activities;

import android.content.DialogInterface;

import com.jallalor.stats.FileSizeFormat;

/** Clears the traffic statistics of every category. */
public class ClearStatisticsOkListener implements DialogInterface.OnClickListener {
    public ClearStatisticsOkListener(ActivitySettingsTraffic activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FileSizeFormat.getInstance().clearStats();
    }
}
