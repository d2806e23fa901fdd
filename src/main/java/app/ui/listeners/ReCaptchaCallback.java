/*
 * A single shared instance receives WebView values, casts each to Boolean and reads
 * ReCaptchaActivity.TAG.
 */
package app.ui.listeners;

import android.webkit.ValueCallback;

import com.ralverex.player.gui.activity.ReCaptchaActivity;

public final class ReCaptchaCallback implements ValueCallback {
    public static final ReCaptchaCallback INSTANCE = new ReCaptchaCallback();

    @Override
    public final void onReceiveValue(Object obj) {
        // A non-Boolean value throws ClassCastException. A null value passes the cast.
        Boolean bool = (Boolean) obj;
        String str = ReCaptchaActivity.TAG;
    }
}
