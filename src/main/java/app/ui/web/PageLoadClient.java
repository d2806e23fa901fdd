/*
 * When a page finishes loading, requests a WebView visual-state callback, may load an activation
 * page named in the activity's intent, and clears back history around URLs that contain key=.
 */
package app.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallalor.ActivityRouter;
import com.jallalor.MainActivity;

public class PageLoadClient extends WebViewClient {
    public PageCallbacks listener = null;
    public boolean pageFinished = false;
    public boolean stateCommitted = false;
    public VisualStateListener visualCallback = null;
    public boolean historyCleared = false;

    @Override
    public void onPageFinished(WebView webView, String url) {
        pageFinished = true;
        visualCallback = new VisualStateListener(this);
        // The id 74453 must match the value VisualStateListener checks, or the callback ignores
        // the result.
        webView.postVisualStateCallback(74453, visualCallback);
        MainActivity context = MainActivity.instance;

        if (context != null) {
            Intent intent = context.getIntent();

            if (intent != null) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    String key = bundle.getString("com.jallalor.keysch");

                    if (key != null) {
                        // Reading and then resetting the routed flag means one routing triggers at
                        // most one activation page load.
                        boolean wasRouted = ActivityRouter.routed;
                        ActivityRouter.routed = false;

                        if (wasRouted) {
                           context.loadActivationPage(key);
                        }
                    }
                }
            }
        }

        // A key= page clears history at once and sets the flag, so the next finished page clears
        // again; clearHistory keeps the current entry, so this second clear drops the key page
        // from back navigation.
        if (historyCleared) {
            historyCleared = false;
            webView.clearHistory();
        }

        if (url.contains("key=")) {
            historyCleared = true;
            webView.clearHistory();
        }

    }

    public PageLoadClient(PageCallbacks listener) {
        this.listener = listener;
    }

}
