/*
 * Tests MainActivity's page against the WebView shadow. The splash hides after the page's first
 * visual state, and file URLs get no reach to other files or origins. innerRedirect and reloadPage
 * route to hash paths or rebuild the WebView. Back walks WebView history, then the root, then
 * leaves the app. Resume rebuilds the page when the subscription or certificate state changed.
 * Expected URLs are ROOT plus "#" and the path. resetCore clears the certificate property and the
 * subscription status, because native state outlives each test.
 */
package com.jallalor;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.jallalor.MainRunner.ROOT;
import static com.jallalor.MainRunner.until;
import static com.jallalor.MainRunner.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's page: splash, loading, redirects, back navigation, pause/resume and the checks on resume. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPageTest {
    @After
    public void resetCore() {
        System.clearProperty("adlockcore.cert_not_installed");
        MainActivity.set_subscription_status(0);
    }

    @Test
    public void splashCoversThePageUntilItsFirstVisualState() {
        MainActivity activity = MainRunner.start().get();
        // After start, the WebView has been given ROOT and the splash is still showing.
        assertEquals(ROOT, url(activity));
        assertEquals(View.VISIBLE, activity.splashImage.getVisibility());

        // the WebView reports the finished page, then its first visual state
        activity.webClientHelper.onPageFinished(activity.webView, ROOT);
        // visualCallback is called directly, as the WebView would call it; the argument is just an
        // id the test picks.
        activity.webClientHelper.visualCallback.onComplete(74453);
        // The visibility change is posted to the main thread, so the looper has to run before the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.splashImage.getVisibility());
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
    }

    @Test
    public void thePageGivesFileUrlsNoReachToOtherFilesOrOrigins() {
        WebSettings settings = MainRunner.start().get().webView.getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void innerRedirectLoadsThePathAndBackGoesThroughHistoryThenToTheRoot() {
        MainActivity activity = MainRunner.start().get();
        // Returns true while the activity exists. The path loads as ROOT plus "#" and the path, so
        // "/filters" becomes ROOT#/filters.
        assertTrue(MainActivity.innerRedirect("/filters"));
        until(() -> (ROOT + "#/filters").equals(url(activity)));

        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // With history available, back moves to the previous WebView entry instead of leaving the
        // app.
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        shadowOf(activity.webView).setCanGoBack(false);
        // With no history on a page other than the root, back loads ROOT.
        activity.onBackPressed();
        until(() -> ROOT.equals(url(activity)));

        // on a root page back leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void innerRedirectWithoutTheActivityStartsItOnThePath() {
        // Runs the activity all the way to destroy so none is left; innerRedirect then still
        // returns true and starts MainActivity instead.
        MainRunner.start().pause().stop().destroy();
        assertTrue(MainActivity.innerRedirect("/settings"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Set by hand because this test builds the activity directly rather than through
        // MainRunner.start.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class, started).setup().get();
        until(() -> (ROOT + "#/settings").equals(url(activity)));
        // The new activity loads the path from its intent and clears pendingPath.
        assertNull(MainActivity.pendingPath);
    }

    @Test
    public void leavingKeepsThePathAndComingBackReloadsIt() {
        ActivityController<MainActivity> controller = MainRunner.start();
        MainActivity activity = controller.get();
        MainActivity.innerRedirect("/filters");
        until(() -> (ROOT + "#/filters").equals(url(activity)));

        controller.pause().stop();
        // Stopping saves the current hash path in pendingPath and clears inForeground.
        assertEquals("/filters", MainActivity.pendingPath);
        assertTrue(!activity.inForeground);

        controller.restart().start().resume();
        // When the activity comes back, the page is reloaded exactly once and pendingPath is
        // cleared.
        until(() -> shadowOf(activity.webView).getReloadInvocations() == 1);
        assertNull(MainActivity.pendingPath);
    }

    @Test
    public void resumeRebuildsThePageWhenTheSubscriptionOrTheCertificateChanged() {
        ActivityController<MainActivity> controller = MainRunner.start();
        MainActivity activity = controller.get();
        WebView first = activity.webView;

        // 3 is only acknowledged
        MainActivity.set_subscription_status(3);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertSame(first, activity.webView);
        // The status reads back 0 after the resume, so the resume resets it even when it keeps the
        // WebView.
        assertEquals(0, MainActivity.check_subscription_status());

        // 2 rebuilds the WebView on the same page
        MainActivity.set_subscription_status(2);
        controller.pause().resume();
        until(() -> activity.webView != first && ROOT.equals(url(activity)));
        assertEquals(0, MainActivity.check_subscription_status());
        // The replaced WebView is destroyed, not just swapped out.
        assertTrue(shadowOf(first).wasDestroyCalled());

        // so does a certificate the core finds not installed
        WebView second = activity.webView;
        // Makes the core report the certificate as not installed; resetCore removes the property
        // afterwards.
        System.setProperty("adlockcore.cert_not_installed", "1");
        controller.pause().resume();
        until(() -> activity.webView != second && ROOT.equals(url(activity)));
        assertNotSame(second, activity.webView);
    }

    @Test
    public void reloadPageRebuildsOnlyTheGivenPath() {
        MainActivity activity = MainRunner.start().get();
        WebView first = activity.webView;
        // Returns true even for a path other than the one shown. "/other" does not match the root
        // page, so the same WebView is kept.
        assertTrue(MainActivity.reloadPage("/other"));
        ShadowLooper.idleMainLooper();
        assertSame(first, activity.webView);

        // "/" matches the page that is loaded, so the WebView is rebuilt on ROOT.
        assertTrue(MainActivity.reloadPage("/"));
        until(() -> activity.webView != first && ROOT.equals(url(activity)));
    }
}
