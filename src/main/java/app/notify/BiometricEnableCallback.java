package app.notify;

import androidx.biometric.BiometricPrompt;

import com.jallalor.MainActivity;

import e.l.d.c0;

public class BiometricEnableCallback extends BiometricPrompt.AuthenticationCallback {
    public final c0 fragmentActivity;
    public final boolean enable;

    public BiometricEnableCallback(MainActivity activity, c0 fragmentActivity, boolean enable) {
        this.fragmentActivity = fragmentActivity;
        this.enable = enable;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
        Object lock = MainActivity.uiLock;
    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        MainActivity.set_auth_enabled(this.enable ? 1 : 0);
    }
}
