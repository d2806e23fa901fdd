package app.notify;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

import com.jallalor.MainActivity;

import e.l.d.c0;

public class BiometricExitCallback extends BiometricPrompt.AuthenticationCallback {
    public final c0 fragmentActivity;

    public BiometricExitCallback(MainActivity activity, c0 fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
        Activity host = (errorCode == 10) ? fragmentActivity : fragmentActivity;
        MainActivity.pauseTrackingEnabled = false;
        try {
            host.finish();
        } catch (Exception ignored) { }
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        MainActivity.pauseTrackingEnabled = true;
    }
}
