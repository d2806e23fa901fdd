package app.ui.clicks;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;

import com.ralverex.player.JallalorPlayer;
import com.ralverex.player.gui.fragment.OnboardFragment;

import app.player.ViewIds;

import e.b.k.k0;

import e.r.p_2;

import java.util.Objects;

public final class OnboardingDoneClickListener implements View.OnClickListener {
    public final OnboardFragment fragment;

    public OnboardingDoneClickListener(OnboardFragment onboardFragment) {
        this.fragment = onboardFragment;
    }

    @Override
    public final void onClick(View view) {
        OnboardFragment onboardFragment = this.fragment;
        int i = OnboardFragment.defaultValue;
        // The shortcut is added before navigating, so it is created even if navigation is skipped
        // below.
        JallalorPlayer.addLauncherShortcut(onboardFragment.z0(), onboardFragment.shortcutHelper);
        Bundle bundle = new Bundle();
        // OnboardingReviewListener reads this key when the main screen is reached, then clears it.
        bundle.putBoolean("onboarding_review_tag", true);
        NavController controller = k0.w(view);
        p_2 destination = controller.c();
        Objects.requireNonNull(destination);
        // Navigates only from the onboarding destination, so a second tap after the first
        // navigation does nothing.
        if (destination.m == ViewIds.onboardFragment) {
            controller.d(ViewIds.action_onboardFragment_to_main_tabbed_fragment, bundle);
        }
    }
}
