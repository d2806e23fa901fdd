/*
 * Builds the activity's WebView and configures it, attaches a PageLoadClient that wraps the given
 * callbacks, and exposes a JsBridge to page scripts as "Android". It then adds the view to
 * webContainer and clears loadingWebView last. It assigns activity.webView and
 * activity.webClientHelper, which ShowWebViewRunnable and ReloadWebViewRunnable later read.
 */
package app.notify;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.web.PageCallbacks;
import app.ui.web.PageLoadClient;

import com.jallalor.MainActivity;

public class WebViewSetupRunnable implements Runnable {
    public final MainActivity activity;
    public final PageCallbacks callbacks;

    public WebViewSetupRunnable(MainActivity activity, PageCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }
    @Override
    public void run() {
        activity.webView = new WebView(activity);
        // -1 is MATCH_PARENT, so the view fills its container in both directions.
        activity.webView.setLayoutParams(new WindowManager.LayoutParams(-1,-1));
        // This plain client is replaced a few steps later by the PageLoadClient.
        activity.webView.setWebViewClient(new WebViewClient());
        activity.webView.getSettings().setLoadWithOverviewMode(true);
        activity.webView.getSettings().setAllowContentAccess(true);
        activity.webView.getSettings().setDomStorageEnabled(true);
        activity.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        activity.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        activity.webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE always fetches pages from the network and never from the cache.
        activity.webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        activity.webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        activity.webClientHelper = new PageLoadClient(callbacks);
        activity.webView.setWebViewClient(activity.webClientHelper);
        activity.webView.addJavascriptInterface(activity.new JsBridge(), "Android");
        activity.webContainer.addView(activity.webView);
        // Remote debugging of the page is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Cleared only after the view is fully configured and attached.
        activity.loadingWebView = false;
    }
}
