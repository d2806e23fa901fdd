/*
 * Watches destination changes in MainPlayerActivity. When a destination arrives with the
 * onboarding flag that OnboardingDoneClickListener sets, the flag is saved to default shared
 * preferences, the shell view model's error and URL observers are started, and the bundle is
 * cleared.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.navigation.NavController;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import app.player.ui.PlayerShellViewModel;

import androidx.navigation.NavDestination;
import androidx.preference.PreferenceManager;

import java.util.Objects;

public final class OnboardingReviewListener implements NavController.OnDestinationChangedListener {
    public final MainPlayerActivity activity;

    public OnboardingReviewListener(MainPlayerActivity activity) {
        this.activity = activity;
    }

    public final void onDestinationChanged(NavController navController, NavDestination destination, Bundle bundle) {
        Objects.requireNonNull(activity);
        // A missing bundle, a missing key or a false value skip all the work.
        if (bundle != null && bundle.containsKey("onboarding_review_tag") && bundle.getBoolean("onboarding_review_tag", false)) {
            PlayerShellViewModel playerShellViewModel = activity.stateViewModel;
            // apply writes to disk in the background and does not report failures.
            PreferenceManager.getDefaultSharedPreferences(playerShellViewModel.app).edit().putBoolean("onboarding_review_tag", true).apply();
            // observeForever keeps both observers active whatever the lifecycle state, until they
            // are removed.
            playerShellViewModel.repository.errors.observeForever(playerShellViewModel.errorObserver);
            playerShellViewModel.repository.currentUrl.observeForever(playerShellViewModel.queryObserver);
            // Clearing the arguments means a later callback with this same bundle finds no flag
            // and does not register the observers again.
            bundle.clear();
        }
    }
}
