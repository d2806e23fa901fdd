/*
 * Robolectric tests of screens that load or pass on links. ActivitySmartLinkDispatcher maps a link
 * on mp.sample.example to a screen intent and hands it to MainActivity as a parcelable extra keyed
 * by the action name, then finishes. Links to other hosts or unknown paths start nothing.
 * HelperActivity always finishes but starts MainActivity only when asked to, and ActivityYoutube
 * takes the video id from shared text.
 */
package com.jallalor.design.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.jallalor.MainActivity;
import com.jallalor.design.common.activities.HelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages and the screens that hand on links: EULA, privacy policy, the link dispatcher, the helper, YouTube. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eulaAndPrivacyPolicyLoadTheirPages() throws Exception {
        TextView eula = Robolectric.buildActivity(ActivityEULA.class).setup().get().findViewById(R.id.textViewEula);
        // The test waits until the link movement method has been set on the text view.
        Screens.waitFor(() -> eula.getMovementMethod() instanceof LinkMovementMethod);
        // the page's charset is one of the hidden strings (HtmlCharsetResolver), so the page reads as empty
        assertEquals("", eula.getText().toString());
        TextView policy = Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get().findViewById(R.id.textViewPrivacyPolicy);
        Screens.waitFor(() -> policy.getMovementMethod() instanceof LinkMovementMethod);
    }

    /**
     * Starts the dispatcher on a VIEW link, checks that it finished at once, and returns the
     * intent it started, or null when it started nothing.
     */
    private Intent dispatch(String link) {
        ActivitySmartLinkDispatcher dispatcher = Robolectric.buildActivity(ActivitySmartLinkDispatcher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(dispatcher.isFinishing());
        return shadowOf(dispatcher).getNextStartedActivity();
    }

    @Test
    public void theDispatcherMapsALinkToItsScreenAndHandsItToTheMainScreen() {
        // Before user_agreed is set, the dispatcher uses NOTIFY_USER_AGREE_ACTION, and the
        // feedback path maps to ActivityFeedback.
        Intent main = dispatch("https://mp.sample.example/app/feedback");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("com.jallalor.NOTIFY_USER_AGREE_ACTION", main.getAction());
        Intent screen = main.getParcelableExtra("com.jallalor.NOTIFY_USER_AGREE_ACTION");
        assertEquals(ActivityFeedback.class.getName(), screen.getComponent().getClassName());

        // commit() writes synchronously, so the next dispatch already sees user_agreed. After
        // that, links use NOTIFY_USER_TRANSITION_ACTION, and the settings path with
        // p=CustomFilters maps to ActivityUserRules.
        app.getSharedPreferences("settings", 0).edit().putBoolean("user_agreed", true).commit();
        main = dispatch("https://mp.sample.example/settings?t=filtering&p=CustomFilters");
        assertEquals("com.jallalor.NOTIFY_USER_TRANSITION_ACTION", main.getAction());
        screen = main.getParcelableExtra("com.jallalor.NOTIFY_USER_TRANSITION_ACTION");
        assertEquals(ActivityUserRules.class.getName(), screen.getComponent().getClassName());

        screen = dispatch("https://mp.sample.example/activation?key=AB1C2D3EF").getParcelableExtra("com.jallalor.NOTIFY_USER_TRANSITION_ACTION");
        assertEquals(ActivityActivation.class.getName(), screen.getComponent().getClassName());
        // The key query parameter is passed on unchanged as the key extra, the same extra the
        // activation screen reads.
        assertEquals("AB1C2D3EF", screen.getStringExtra("key"));
        screen = dispatch("https://mp.sample.example/buynow").getParcelableExtra("com.jallalor.NOTIFY_USER_TRANSITION_ACTION");
        assertEquals(ActivityBuynow.class.getName(), screen.getComponent().getClassName());

        // A foreign host and an unknown path on the right host both start nothing.
        assertNull(dispatch("https://other.example/feedback"));
        assertNull(dispatch("https://mp.sample.example/nothing"));
    }

    @Test
    public void theHelperOpensTheMainScreenOnlyWhenAsked() {
        Intent redirect = new Intent(app, HelperActivity.class).putExtra("REDIRECT_TO_MAIN_OPTION", true);
        // Only create() runs, so the redirect and the finish both happen during onCreate.
        HelperActivity helper = Robolectric.buildActivity(HelperActivity.class, redirect).create().get();
        assertTrue(helper.isFinishing());
        Intent main = shadowOf(helper).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        helper = Robolectric.buildActivity(HelperActivity.class, new Intent(app, HelperActivity.class)).create().get();
        assertTrue(helper.isFinishing());
        assertNull(shadowOf(helper).getNextStartedActivity());
    }

    @Test
    public void theYoutubeScreenTakesTheVideoOfASharedLink() {
        // The id is taken from a youtu.be link embedded in other text. Text without a link leaves
        // videoId null.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: https://youtu.be/dQw4w9WgXcQ");
        ActivityYoutube youtube = Robolectric.buildActivity(ActivityYoutube.class, share).setup().get();
        assertEquals("dQw4w9WgXcQ", youtube.videoId);
        share.putExtra(Intent.EXTRA_TEXT, "no link");
        assertNull(Robolectric.buildActivity(ActivityYoutube.class, share).setup().get().videoId);
    }
}
