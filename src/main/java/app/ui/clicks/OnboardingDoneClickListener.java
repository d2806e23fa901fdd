/*
 * Finishes onboarding. It adds a launcher shortcut, then navigates from the onboarding screen to
 * the main tabbed screen with a flag bundle that OnboardingReviewListener acts on.
 */
package app.ui.clicks;

import app.player.R;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;

import com.ralverex.player.JallalorPlayer;
import com.ralverex.player.gui.fragment.OnboardFragment;


import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import java.util.Objects;

public final class OnboardingDoneClickListener implements View.OnClickListener {
    public final OnboardFragment fragment;

    public OnboardingDoneClickListener(OnboardFragment onboardFragment) {
        this.fragment = onboardFragment;
    }

    @Override
    public final void onClick(View view) {
        JallalorPlayer.addLauncherShortcut(fragment.requireActivity(), fragment.shortcutHelper);
        Bundle bundle = new Bundle();
        // OnboardingReviewListener looks for this key in the destination arguments before it saves
        // the flag and starts the shell observers.
        bundle.putBoolean("onboarding_review_tag", true);
        NavController controller = Navigation.findNavController(view);
        NavDestination destination = controller.getCurrentDestination();
        // Throws NullPointerException when the graph has no current destination.
        Objects.requireNonNull(destination);
        // A second tap after leaving onboarding would find a destination without this action,
        // which NavController rejects, so the navigation runs only from the onboarding screen.
        if (destination.getId() == R.id.onboardFragment) {
            controller.navigate(R.id.action_onboardFragment_to_main_tabbed_fragment, bundle);
        }
    }
}
