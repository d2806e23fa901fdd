/*
 * Shows the web view and its container and hides the splash image, which stays in the layout as
 * INVISIBLE. The splash is skipped when null, but webView and webContainer are used without
 * checks, so both must exist before this runs.
 */
package app.notify;

import android.view.View;
import android.widget.ImageView;

import com.jallalor.MainActivity;

public class ShowWebViewRunnable implements Runnable {
    public final MainActivity activity;

    public ShowWebViewRunnable(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.webView.setVisibility(View.VISIBLE);
        activity.webContainer.setVisibility(View.VISIBLE);
        ImageView splashImage = activity.splashImage;
        if (splashImage != null) {
            splashImage.setVisibility(View.INVISIBLE);
        }
    }
}
