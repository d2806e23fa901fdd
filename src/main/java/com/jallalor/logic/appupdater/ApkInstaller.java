/*
 * A singleton with two steps: startDownload queues the file with DownloadManager, stores the
 * download id in AppSettings and registers a completion receiver on the activity; install opens
 * the package-archive viewer for a URI.
 */
package com.jallalor.logic.appupdater;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jallalor.settings.AppSettings;

import java.io.File;

/**
 * Downloads the app's new version with the system's DownloadManager, and installs a downloaded one
 * (the system's package installer asks the user).
 */
public class ApkInstaller {
    private static final ApkInstaller instance = new ApkInstaller();

    public static ApkInstaller getInstance() {
        return instance;
    }

    /**
     * Starts the download into the app's external files and keeps its id; the receiver returned
     * (registered on the activity) installs the file once it is complete.
     */
    public DownloadBroadcastReceiver startDownload(Activity activity, String url, String version, boolean forced) {
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(version)
                .setDestinationUri(Uri.fromFile(new File(activity.getExternalFilesDir(null), "update-" + version + ".apk")));
        // Only the latest id is kept, so a second download replaces the stored id of the first.
        AppSettings.getInstance().setDownloadId(downloadManager.enqueue(request));
        DownloadBroadcastReceiver receiver = new DownloadBroadcastReceiver();
        // The caller owns the returned receiver and has to unregister it from this same activity.
        activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return receiver;
    }

    public static void install(Context context, Uri apk) {
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
