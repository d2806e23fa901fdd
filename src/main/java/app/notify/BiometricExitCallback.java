/*
 * Biometric callback that gates the app: an authentication error, which BiometricPrompt also
 * reports for user cancellation, finishes the fragment activity, while success lets it continue;
 * both outcomes set MainActivity.recordPauseTime.
 */
package app.notify;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

import com.jallalor.MainActivity;

import androidx.fragment.app.FragmentActivity;

public class BiometricExitCallback extends BiometricPrompt.AuthenticationCallback {
    public final FragmentActivity fragmentActivity;

    public BiometricExitCallback(MainActivity activity, FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
        Activity host = fragmentActivity;
        // Cleared before finish() so it is already false when the activity's lifecycle callbacks
        // run; any exception from finish() is ignored.
        MainActivity.recordPauseTime = false;
        try {
            host.finish();
        } catch (Exception ignored) { }
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        MainActivity.recordPauseTime = true;
    }
}
