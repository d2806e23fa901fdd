/*
 * Biometric prompt callback that changes the auth setting through MainActivity.set_auth_enabled
 * only on successful authentication; errors and failed attempts leave the setting as it was.
 */
package app.notify;

import androidx.biometric.BiometricPrompt;

import com.jallalor.MainActivity;

import androidx.fragment.app.FragmentActivity;

public class BiometricEnableCallback extends BiometricPrompt.AuthenticationCallback {
    public final FragmentActivity fragmentActivity;
    public final boolean enable;

    public BiometricEnableCallback(MainActivity activity, FragmentActivity fragmentActivity, boolean enable) {
        this.fragmentActivity = fragmentActivity;
        this.enable = enable;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorString) {
    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Writes 1 when enable is true and 0 otherwise, so one callback serves prompts for both
        // turning auth on and turning it off.
        MainActivity.set_auth_enabled(this.enable ? 1 : 0);
    }
}
