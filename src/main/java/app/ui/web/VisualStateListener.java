/*
 * Receives the WebView visual-state result and, once the page has finished, posts
 * ShowWebViewRunnable to MainActivity's UI thread.
 */
package app.ui.web;

import android.webkit.WebView;

import com.jallalor.MainActivity;

import app.notify.ShowWebViewRunnable;

public class VisualStateListener extends WebView.VisualStateCallback {
    public PageLoadClient client = null;

    @Override
    public void onComplete(long requestId) {
        if (requestId == 74453) {
            // stateCommitted is not reset in PageLoadClient, so each client shows the view at most
            // once; the cast below throws unless listener is a MainActivity.
            if (client.pageFinished && !client.stateCommitted) {
                client.stateCommitted = true;
                MainActivity context = (MainActivity)client.listener;
                context.runOnUiThread(new ShowWebViewRunnable(context));
            }
        }
    }

    public VisualStateListener(PageLoadClient client) {
        this.client = client;
    }
}
