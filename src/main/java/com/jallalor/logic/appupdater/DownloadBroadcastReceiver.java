/*
 * Reacts to a download-complete broadcast for the download id saved in AppSettings and hands the
 * finished file to ApkInstaller. The stored id is cleared to -1 before the action is checked, so
 * any broadcast that arrives while an id is stored consumes it. Below Android N the file's local
 * URI is used as is. From N on it becomes a File path wrapped in a FileProvider content URI.
 */
package com.jallalor.logic.appupdater;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.jallalor.settings.AppSettings;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to listen for finish download event, and after the event, it will start to install the downloaded apk.
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.getLogger(DownloadBroadcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

		long downloadId = AppSettings.getInstance().getDownloadId();

		if (downloadId == -1) {
			// Only handle downloads started by this app.
			return;
		} else {
			// Reset the stored download id so that later calls return early.
			AppSettings.getInstance().setDownloadId(-1);
		}

		String action = intent.getAction();

		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
			DownloadManager.Query query = new DownloadManager.Query();
			// Only the stored download is queried, and its first row supplies the local file URI.
			query.setFilterById(downloadId);

			Cursor c = downloadManager.query(query);
			if (c.moveToFirst()) {
				Uri downloadedPackageUri = null;

				String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

				if (fileUri != null) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						downloadedPackageUri = Uri.parse(fileUri);
					} else {
						if (fileUri == null) {
							return;
						}

						if (fileUri.indexOf("file://") >= 0) {
							fileUri = fileUri.substring(7);
						}

						File file = new File(fileUri);
						// If the file is gone, no URI is built and nothing is installed.
						if (file.exists()) {
							downloadedPackageUri = FileProvider.getUriForFile(context, "com.jallalor", file);
						}
					}

					if (downloadedPackageUri != null) {
						ApkInstaller.install(context, downloadedPackageUri);
					}
				}
			}
			c.close();
		}
	}
}
