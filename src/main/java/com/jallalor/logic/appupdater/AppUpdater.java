/*
 * startDownload runs the HTTP fetch on the background executor, records the file in the volatile
 * apk field on success, and sends the outcome as a broadcast limited to this app's package.
 * install turns that recorded file into a FileProvider URI. A second download overwrites apk, so
 * install always uses the most recent successful one.
 */
package com.jallalor.logic.appupdater;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.jallalor.design.activities.ActivityReleaseNotes;
import com.jallalor.logic.utils.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app's new version in the background into the app's cache and tells the release
 * notes screen how it went (NOTIFY_DOWNLOAD_OK_ACTION, or NOTIFY_DOWNLOAD_ACTION when it failed);
 * a forced update is installed as soon as it is there.
 */
public class AppUpdater {
    private static final AppUpdater instance = new AppUpdater();

    /**
     * Set only by a successful download; install has to follow one, since it reads this field.
     */
    private volatile File apk;

    public static AppUpdater getInstance() {
        return instance;
    }

    public void startDownload(Context context, String url, String version, boolean forced) {
        // The background task holds the application context, so it does not keep a finishing
        // activity alive.
        Context app = context.getApplicationContext();
        File file = new File(app.getCacheDir(), "update-" + version + ".apk");
        AppExecutors.background.execute(() -> {
            boolean done = download(url, file);
            if (done) apk = file;
            app.sendBroadcast(new Intent(done ? ActivityReleaseNotes.NOTIFY_DOWNLOAD_OK_ACTION : ActivityReleaseNotes.NOTIFY_DOWNLOAD_ACTION)
                    .setPackage(app.getPackageName()));
            // A forced install starts on the background thread, right after the broadcast.
            if (done && forced) install(app);
        });
    }

    private static boolean download(String url, File file) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200, other 2xx codes included, counts as failure, and no file
            // is written.
            if (response.code() != 200) return false;
            // The whole body is read into memory before it is written.
            Files.write(file.toPath(), response.body().bytes());
            return true;
        } catch (IOException e) {
            // Only IOException is caught; network errors and write errors both return false.
            return false;
        }
    }

    /** Installs the version downloaded last. */
    public void install(Context context) {
        ApkInstaller.install(context, FileProvider.getUriForFile(context, "com.jallalor", apk));
    }
}
