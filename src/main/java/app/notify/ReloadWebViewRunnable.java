/*
 * Reloads the page in the task's activity by running location.reload() in its web view, and does
 * nothing while webView is null.
 */
package app.notify;

import android.webkit.WebView;

public class ReloadWebViewRunnable implements Runnable{
    public final ImportExportTask task;

    public ReloadWebViewRunnable(ImportExportTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        WebView webView = task.activity.webView;
        if (webView != null) {
            webView.evaluateJavascript("location.reload()",null);
        }
    }
}
