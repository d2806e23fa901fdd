/*
 * Runs an import or export through an HTTP endpoint, using the file impexp.tmp in the app's files
 * directory as the exchange point. For an import, the chosen document is first copied into that
 * file; for an export, any existing file is deleted first. A POST carrying the route and the
 * file's absolute path goes to MainActivity.buildStatusUrl(), and on HTTP 200 an export copies
 * that file out to the document URI. Errors appear as toasts posted to the UI thread, the web view
 * reloads afterwards, and the file is deleted in finally whatever the outcome.
 */
package app.notify;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jallalor.ApplicationEx;
import com.jallalor.MainActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ImportExportTask implements Runnable {
    public final MainActivity activity;
    public final boolean isImport;
    public final Intent intent;
    public final String route;

    public ImportExportTask(MainActivity activity, boolean isImport, Intent intent, String route) {
        this.activity = activity;
        this.isImport = isImport;
        this.intent = intent;
        this.route = route;
    }

    @Override
    public void run() {
        File impexpTmp = new File(ApplicationEx.instance.getFilesDir(), "impexp.tmp");
        try {
            if (isImport) {
                Uri uri = intent.getData();
                // try-with-resources closes both streams before the request is sent, so the file
                // is complete when the endpoint reads it.
                try (InputStream streamIn = ApplicationEx.instance.getContentResolver().openInputStream(uri);
                     FileOutputStream streamOut = new FileOutputStream(impexpTmp, false)) {
                    MainActivity.copyStream(streamIn, streamOut);
                }
            }
            else {
                if (impexpTmp.exists()) {
                    impexpTmp.delete();
                }
            }

            // Prepare request
            String path = impexpTmp.getAbsolutePath();
            String url = MainActivity.buildStatusUrl();
            // The body is a two-element JSON array; for example, route "import" and path
            // /data/files/impexp.tmp give [{"route":"import"},{"path":"/data/files/impexp.tmp"}].
            String jsonRequest = "[{\"route\":\"" + route + "\"},{\"path\":\"" + path + "\"}]";

            byte[] requestBody = jsonRequest.getBytes(StandardCharsets.UTF_8);
            // Content-Length is the UTF-8 byte count, not the character count; the two differ once
            // the route or path contains non-ASCII characters.
            int contentLength = requestBody.length;
            URL apiEndpoint = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) apiEndpoint.openConnection();
            // Configure and open a connection
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx response falls through to the error toast
            // branch.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("charset", "utf-8");
            connection.setRequestProperty("Content-Length", Integer.toString(contentLength));
            connection.setUseCaches(false);

            // Write data
            DataOutputStream streamOut = new DataOutputStream(connection.getOutputStream());
            streamOut.write(requestBody);
            streamOut.flush();
            // Closing the stream completes the request body; getResponseCode() then blocks until
            // the status line arrives.
            streamOut.close();
            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                // Only an export has something to deliver, and it reads back the file the endpoint
                // left at the same path; for an import the file has done its job and is deleted.
                if (!isImport) {
                    // Export
                    Uri uri = intent.getData();
                    try (OutputStream exportOut = ApplicationEx.instance.getContentResolver().openOutputStream(uri);
                         FileInputStream streamIn = new FileInputStream(impexpTmp)) {
                        MainActivity.copyStream(streamIn, exportOut);
                    }
                }
                else {
                    if (impexpTmp.exists()) {
                        impexpTmp.delete();
                    }
                }
            }
            else {
                String errorMessage = "Error (" + statusCode + ")";
                // Toasts must be shown from the UI thread, so the toast is posted through
                // runOnUiThread.
                activity.runOnUiThread(new ShowToastRunnable(activity, errorMessage, Toast.LENGTH_LONG));
            }

            // Reached for both 200 and non-200 statuses, so the page reloads either way; an
            // exception skips the reload and only shows its message.
            ReloadWebViewRunnable runnable = new ReloadWebViewRunnable(this);
            activity.runOnUiThread(runnable);
        }
        catch (Exception e) {
            String errorMessage = e.getMessage();
            activity.runOnUiThread(new ShowToastRunnable(activity, errorMessage, Toast.LENGTH_LONG));
            e.printStackTrace();
        }
        finally {
            if (impexpTmp.exists()) {
                impexpTmp.delete();
            }
        }
    }
}
