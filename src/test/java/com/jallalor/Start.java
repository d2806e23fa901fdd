/*
 * Starts the app inside Robolectric the way a launch would and lets its main looper run for about
 * two seconds. It then lays the window out at a fixed 480x800, prints every view with its text,
 * visibility and size, and saves the drawn window as a PNG. main runs the class through JUnitCore,
 * so it can be started as a plain program whose exit code tells whether run passed. The app server
 * on port 18091 and the video site are both started before the activity is built.
 */
package com.jallalor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app under Robolectric the way Android would (the application, then the
 * activity named by -Dstart.activity, MainActivity by default, from an explicit intent), prints
 * its view tree and writes target/start.png. The video player's stand-in site is started first.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Exits with 0 only when run() passed, so a calling script can tell a failed start.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the stand-in of the licence, registration, feedback, price and update servers (jallalor.server_url's default)
        AppServer server = new AppServer(18091);
        String name = System.getProperty("start.activity", "");
        // An unset or empty start.activity falls back to MainActivity. An unknown name fails in
        // Class.forName, and a class that is not an Activity fails with ClassCastException from
        // asSubclass.
        Class<? extends Activity> activityClass = Class.forName(name.isEmpty() ? MainActivity.class.getName() : name).asSubclass(Activity.class);
        System.out.println("[start] application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // the video player's site (a stand-in on this machine, stubs/test/site)
        System.out.println("[start] video site: " + site.VideoSite.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // decor view exists to measure and draw below.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        System.out.println("[start] activity: " + activity.getClass().getName());
        // Forty rounds of 50 ms give background work about two seconds. Each idle runs whatever
        // has been posted to the main thread so far.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // An explicit measure and layout at 480x800 give every view the size that dump prints, and
        // that size matches the bitmap drawn next.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE, draw renders real pixels into the bitmap, so the PNG shows the
        // screen.
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] picture: " + out.getAbsolutePath());
        server.close();
    }

    /**
     * Prints one line per view, depth first, with two extra spaces of indent per level. A TextView
     * adds its quoted text and a WebView adds the last URL loaded into it. A hidden view is marked
     * invisible or gone, and every line ends with width x height.
     */
    private static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof WebView) text = " url=" + shadowOf((WebView) view).getLastLoadedUrl();
        System.out.println("[start] " + indent + view.getClass().getSimpleName() + text
                + (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.INVISIBLE ? " (invisible)" : " (gone)")
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ");
        }
    }
}
