/*
 * Robolectric tests of ActivityAbout and ActivityActivation against the shared AppServer. The
 * server refuses licence requests with 403 and records their bodies in licenseRequests, which is
 * cleared before each test so indexes and sizes count only that test's requests. The activation
 * screen takes a key from an intent extra, pasted text, the clipboard, or the last key saved on
 * stop. It shows the key in three groups of three.
 */
package com.jallalor.design.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jallalor.config.ActivationManager;
import com.jallalor.design.widgets.MaskedEditText;
import com.jallalor.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.AppServer;

import static com.jallalor.design.activities.Screens.nextScreen;
import static com.jallalor.design.activities.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The about screen (version, licence state, deactivation) and the activation screen (key to the licence server). */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServers.get();
        server.licenseRequests.clear();
    }

    @Test
    public void aboutShowsTheVersionAndTheUnlicensedStateAndTheDeactivationIsRefused() throws Exception {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // With no licence, the licence text is empty and the term shows today's date in yyyy/MM/dd
        // form.
        assertEquals("1.0", text(about, R.id.textViewAboutVersion));
        assertEquals("", text(about, R.id.textViewAboutLicense));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(about, R.id.textViewLicenseTerm));
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonAboutBuyNow).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.buttonAboutAlreadyHaveKey).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.textViewTestModeHint).getVisibility());

        about.findViewById(R.id.textViewAboutDeactivateNow).performClick();
        // Confirming the deactivation sends a request to the server, and the server's 403 comes
        // back as the toast text.
        Screens.press(Screens.dialog(), AlertDialog.BUTTON_POSITIVE);
        Screens.waitFor(() -> "The licence was not released (403)".equals(ShadowToast.getTextOfLatestToast()));

        about.findViewById(R.id.buttonAboutBuyNow).performClick();
        // nextScreen takes the started intent off the shadow's queue, so each check sees only the
        // screen opened by the click just before it.
        assertEquals(ActivityBuynow.class.getName(), nextScreen(about));
        about.findViewById(R.id.buttonAboutAlreadyHaveKey).performClick();
        assertEquals(ActivityActivation.class.getName(), nextScreen(about));
        about.findViewById(R.id.textViewAboutEULA).performClick();
        assertEquals(ActivityEULA.class.getName(), nextScreen(about));
        about.findViewById(R.id.textViewAboutPolicy).performClick();
        assertEquals(ActivityPrivacyPolicy.class.getName(), nextScreen(about));
    }

    @Test
    public void activationSendsTheKeyAndShowsTheRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityActivation.class).putExtra("key", "ab1c2d3ef");
        ActivityActivation activation = Robolectric.buildActivity(ActivityActivation.class, intent).setup().get();
        // The nine-character key from the extra is shown as three groups joined by ' - ', keeping
        // its lower case.
        assertEquals("ab1 - c2d - 3ef", activation.keyEditText.getText().toString());

        activation.findViewById(R.id.buttonActivationSubmit).performClick();
        Screens.waitFor(() -> "The key was not accepted (403)".equals(ShadowToast.getTextOfLatestToast()));
        // The request body starts with KEY= and the key without separators, followed by the device
        // field.
        assertTrue(server.licenseRequests.get(0).startsWith("KEY=ab1c2d3ef&device="));
        // A refused key leaves the current licence key empty.
        assertEquals("", ActivationManager.getCurrentLicense().getLicenseKey());
    }

    @Test
    public void activationRefusesAnEmptyOrPartKeyAndSubmitsAPastedOne() throws Exception {
        ActivityActivation activation = Robolectric.buildActivity(ActivityActivation.class).setup().get();
        // Five characters make only part of a key, so the submit is refused with a toast and no
        // request reaches the server.
        activation.keyEditText.setText("AB1C2");
        activation.findViewById(R.id.buttonActivationSubmit).performClick();
        assertEquals("Please enter the activation key", ShadowToast.getTextOfLatestToast());
        assertTrue(server.licenseRequests.isEmpty());

        // A pasted key has its spaces and dashes removed and is submitted at once, without
        // pressing the button.
        Intent paste = new Intent(Intent.ACTION_PASTE).setType("text/plain").putExtra(Intent.EXTRA_TEXT, " XY1-Z2W-3UV ");
        Robolectric.buildActivity(ActivityActivation.class, paste).setup();
        Screens.waitFor(() -> server.licenseRequests.size() == 1);
        assertTrue(server.licenseRequests.get(0).startsWith("KEY=XY1Z2W3UV&"));
        // A key with a tenth character is not taken. The sleep leaves time for a request to
        // arrive, and the count must still be 1 afterwards.
        paste.putExtra(Intent.EXTRA_TEXT, "XY1-Z2W-3UV-4");
        Robolectric.buildActivity(ActivityActivation.class, paste).setup();
        Thread.sleep(200);
        assertEquals(1, server.licenseRequests.size());
    }

    @Test
    public void activationTakesAKeyFromTheClipboardOrTheLastTry() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // A lower-case clipboard key with dashes is shown in upper case and grouped.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "ab1-c2d-3ef"));
        ActivityController<ActivityActivation> controller = Robolectric.buildActivity(ActivityActivation.class).setup();
        assertEquals("AB1 - C2D - 3EF", controller.get().keyEditText.getText().toString());
        controller.get().keyEditText.setText("QQQ111");
        // Stopping the screen saves the typed text, unmasked, as the last activation key.
        controller.pause().stop();
        assertEquals("QQQ111", AppSettings.getInstance().getLastActivationKey());

        // With no key on the clipboard, the new screen falls back to the saved last key.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "no key here"));
        MaskedEditText key = Robolectric.buildActivity(ActivityActivation.class).setup().get().keyEditText;
        assertEquals("QQQ - 111", key.getText().toString());
    }
}
