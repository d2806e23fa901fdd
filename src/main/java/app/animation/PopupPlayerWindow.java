/*
 * Manages a floating overlay window that shows the popup player. The constructor reads the display
 * metrics and sizes the window to a third of the screen width at 16:9, centered on the screen.
 * resize later picks a width preset and pushes the new layout to the window manager when a view is
 * attached. dismiss removes the view and always clears the popupView reference.
 */
package app.animation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class PopupPlayerWindow {

    public final String tag = PopupPlayerWindow.class.getSimpleName();

    public final WindowManager windowManager;
    public final DisplayMetrics metrics = new DisplayMetrics();
    public final WindowManager.LayoutParams layoutParams;
    public View popupView;

    public PopupPlayerWindow(Context context) {
        windowManager = context.getSystemService(WindowManager.class);
        if (windowManager != null) {
            // Without a WindowManager the metrics stay at their initial values, and the window
            // size derives from those.
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }

        int currentWidth = metrics.widthPixels;
        int currentHeight = metrics.heightPixels;
        float widthDp = currentWidth;

        float windowWidth = widthDp / 3f;
        // A 16:9 height. For example, a 1080×1920 display gives a 360-pixel width and a
        // 202.5-pixel height, which is truncated to 202.
        float windowHeight = windowWidth / (16f / 9f);

        layoutParams = new WindowManager.LayoutParams(
                (int) windowWidth, (int) windowHeight,
                Build.VERSION.SDK_INT < 26
                        ? WindowManager.LayoutParams.TYPE_PHONE
                        : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSLUCENT);
        // LEFT|TOP makes x and y offsets from the top-left corner, which the centering below
        // relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        layoutParams.x = (int) (widthDp / 2f - windowWidth / 2f);
        // Centered: with 1080×1920 the offsets are x = 540 − 180 = 360 and y = 960 − 101.25 =
        // 858.75, truncated to 858.
        layoutParams.y = (int) (currentHeight / 2f - windowHeight / 2f);
    }

    public void resize(int newPopupSize) {
        float width;

        // Presets are 0 for 45% of the width, 1 for 66% and 2 for the full width. Any other value
        // gives width and height 0. For example, 1080 × 0.45 gives 486 by 273.
        switch (newPopupSize) {
            case 0:
                width = metrics.widthPixels * 0.45f;
                break;
            case 1:
                width = metrics.widthPixels * 0.66f;
                break;
            case 2:
                width = metrics.widthPixels;
                break;
            default:
                width = 0f;
                break;
        }

        float height = (width / (16f / 9f));
        onScaleChanged(new Size((int) width, (int) height));
    }

    private void onScaleChanged(Size size) {
        if (layoutParams == null) {
            return;
        }

        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();

        // Until a view is attached, only the params change; they apply when the view is added.
        if (windowManager != null && popupView != null) {
            windowManager.updateViewLayout(popupView, layoutParams);
        }
    }

    public void dismiss() {
        if (windowManager != null && popupView != null) {
            try {
                // A view that was never added, or is already detached, is not removed, which
                // avoids removeView rejecting it.
                if (popupView.getParent() != null) {
                    windowManager.removeView(popupView);
                }
            } catch (IllegalArgumentException e) {
                Log.w(tag, "Failed to remove popup from window manager", e);
            } finally {
                // Runs even if removal throws, so a later dismiss never retries the same view.
                popupView = null;
            }
        }
    }
}
