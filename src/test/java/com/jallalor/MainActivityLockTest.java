/*
 * Covers the biometric app lock and the battery-optimisation prompt. The lock tests mark the
 * keyguard secure, turn on the native auth flag and drive ShadowBiometricPrompt. A cancelled
 * prompt finishes the activity, and a success lets a short pause and resume through without asking
 * again. runsasaon and runsasaoff change the flag only after a successful prompt. The battery test
 * registers an activity for the settings intent and checks that "don't show again" is saved and
 * keeps the prompt away from a later activity.
 */
package com.jallalor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.biometrics.BiometricPrompt;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import app.ui.web.ThreadPools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.jallalor.MainRunner.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The biometric lock, turning it on and off, and the battery-optimisation prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLockTest {
    /**
     * The action of the intent the battery prompt starts; a matching activity is registered for it
     * in the battery test.
     */
    private static final String BATTERY_SETTINGS = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS";

    @After
    public void authOff() {
        // The native flag survives from one test to the next, so it is switched off after each.
        MainActivity.set_auth_enabled(0);
    }

    private static void secureLockScreen() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Marks the device as having a secure lock screen through the shadow keyguard.
        shadowOf(keyguard).setIsDeviceSecure(true);
    }

    @Test
    public void resumeAsksForIdentityAndAFailedCheckClosesTheApp() {
        secureLockScreen();
        MainActivity.set_auth_enabled(1);
        MainActivity activity = MainRunner.start().get();
        // The prompt appears after the activity resumes, not during start, so the looper is run
        // until it exists.
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);

        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        // A cancel error from the prompt leads the activity to finish.
        until(activity::isFinishing);
    }

    @Test
    public void afterSuccessAShortPauseAsksNothing() {
        secureLockScreen();
        MainActivity.set_auth_enabled(1);
        ActivityController<MainActivity> controller = MainRunner.start();
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // recordPauseTime becomes true after a successful check; waiting for it makes sure the
        // success was handled before the pause below.
        until(() -> MainActivity.recordPauseTime);

        // reset forgets the earlier prompt, so the null check below can only see a prompt raised
        // by this resume.
        ShadowBiometricPrompt.reset();
        // A pause followed at once by a resume counts as short: no new prompt appears, and the
        // activity keeps running.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void runsasaonAndRunsasaoffSetTheAuthFlagOnlyAfterAuthentication() {
        MainRunner.start();
        MainActivity.runsasaon();
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The flag is set only once the successful result has been handled.
        until(MainActivity::get_auth_enabled);

        ShadowBiometricPrompt.reset();
        MainActivity.runsasaoff();
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        ShadowLooper.idleMainLooper();
        // Cancelling the prompt for turning the lock off leaves the flag on.
        assertTrue(MainActivity.get_auth_enabled());

        ShadowBiometricPrompt.reset();
        MainActivity.runsasaoff();
        until(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // A successful second attempt clears the flag.
        until(() -> !MainActivity.get_auth_enabled());
    }

    private static AlertDialog promptOf(MainActivity activity) {
        // The shown-dialog list also holds dialogs of other activities, so each dialog is matched
        // by the activity its context wraps. Returns the first match, or null.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) return (AlertDialog) dialog;
        return null;
    }

    @Test
    public void batteryPromptOpensTheSettingsAndDontShowAgainIsKept() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatterySettings";
        // Registers a settings activity that resolves the battery intent, so the app finds a
        // target for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(BATTERY_SETTINGS), settings);

        MainActivity activity = MainRunner.start().get();
        // the prompt comes 5 s after the start
        until(() -> promptOf(activity) != null);
        AlertDialog dialog = promptOf(activity);
        ((CheckBox) dialog.findViewById(R.id.checkBoxDontShowAgain)).setChecked(true);
        // The box is ticked before the positive button is pressed, so the choice is saved under
        // "dispowoptkey".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BATTERY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("dispowoptkey", false));

        MainActivity second = MainRunner.start().get();
        // Waits until the shared pool has no running or queued task, including the second
        // activity's delayed prompt task, so the absence checked below does not depend on timing.
        until(() -> ThreadPools.executor.getActiveCount() == 0 && ThreadPools.executor.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
        assertNull(promptOf(second));
        // The first activity's dialog is still in the list, which shows promptOf tells the two
        // activities apart.
        assertNotNull(promptOf(activity));
    }
}
