/*
 * Helpers shared by the screen tests. Background work reports back by posting to the main looper,
 * so waitFor and dialog idle that looper before reading anything. The dialog helpers act on the
 * latest AlertDialog. liveFilter asks the proxy's current request filter about a URL, and install
 * registers a package with the shadow package manager.
 */
package com.jallalor.design.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallalor.logic.filters.RequestContext;
import com.jallalor.logic.filters.RequestFilter;
import com.jallalor.logic.filters.http.HttpFilterRegistry;
import com.jallalor.logic.filters.http.HttpRequest;
import com.jallalor.logic.proxy.ProxyManager;
import com.jallalor.logic.proxy.filter.proxy.ServerProtocolType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.ui.web.ThreadPools;
import com.jallalor.MainActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: waiting for background loads, dialogs, installed apps, the live filter. */
final class Screens {

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // earlier tests' MainActivity starts each queue a 5 s battery prompt on the shared pool
        ThreadPools.executor.getQueue().removeIf(task -> task instanceof MainActivity.BatteryPromptHost);
        // Up to 700 rounds of idling plus a 10 ms sleep, so at least 7 s pass before it gives up.
        // The sleep gives pool threads time to finish and post their results.
        for (int i = 0; i < 700 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    static AlertDialog dialog() {
        // Idles first, so a dialog whose show() was posted has already appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the text into the latest input dialog and presses OK. */
    static void enter(String text) {
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    static void press(AlertDialog dialog, int button) {
        // Idles after the click, so the button's handler and anything it posts have run before the
        // caller checks the result.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the live request filter (the proxy's) answers a GET of the address with: null lets it through. */
    static HttpFilterRegistry liveFilter(String url) {
        // The filter is fetched on every call, so the proxy's current filter is the one asked,
        // even if it has been replaced.
        RequestFilter live = ProxyManager.getInstance().getProxy().getRequestFilter();
        try {
            // A MalformedURLException or filter IOException becomes unchecked. This lets
            // liveFilter be used inside the BooleanSupplier lambdas passed to waitFor, which
            // cannot throw checked exceptions.
            return live.filterRequest(new RequestContext(new HttpRequest("GET", new URL(url), ServerProtocolType.http)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The class of the screen the activity started last. */
    static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so repeated calls see each
        // started screen once. If nothing was started it returns null, and getComponent then
        // throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Installs an app that may use the internet, with one activity of the given class. */
    static void install(String packageName, String label, String activityClass) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/nonexistent.apk";
        // INTERNET is both requested and granted; the two arrays are matched by index.
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        ActivityInfo activity = new ActivityInfo();
        activity.name = activityClass;
        activity.packageName = packageName;
        // The activity shares the package's ApplicationInfo, so both report the same package name
        // and label.
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Screens() {
    }
}
