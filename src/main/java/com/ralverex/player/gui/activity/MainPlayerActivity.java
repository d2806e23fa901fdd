/*
 * onCreate sets up navigation first and then the observer of the shell state. Each launch or new
 * intent is then checked for a request to show the player.
 */
package com.ralverex.player.gui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.player.R;
import app.player.ui.PlayerShellViewModel;
import app.ui.listeners.OnboardingReviewListener;
import app.ui.listeners.PlayerStateObserver;

/**
 * Host of the player screens (opened by the launcher shortcut and the player notification): the
 * navigation graph of the main tabs, onboarding, settings and error screens. The shell state
 * (PlayerShellViewModel) decides where to go: onboarding on first start, settings, the player.
 */
public class MainPlayerActivity extends AppCompatActivity {
    public PlayerShellViewModel stateViewModel;
    public NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_player);
        // The NavHostFragment comes from the layout, so this lookup only works after
        // setContentView.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = host.getNavController();
        // The graph is set in code here, which also navigates to its start destination.
        navController.setGraph(R.xml.player_navigation);
        navController.addOnDestinationChangedListener(new OnboardingReviewListener(this));

        // Scoped to this activity, so the same view model and its state survive a configuration
        // change.
        stateViewModel = new ViewModelProvider(this).get(PlayerShellViewModel.class);
        stateViewModel.state.observe(this, new PlayerStateObserver(this));
    }

    /** After onStart, when the fragments that show the player have registered their receivers. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // On recreation after a configuration change this runs again with the original intent, so
        // a player request is handled a second time.
        showPlayerIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not updated here, so later calls to it still return the launch intent.
        showPlayerIfAsked(intent);
    }

    /** The player notification's intent (navigation = player): back to the tabs, with the player shown. */
    private void showPlayerIfAsked(Intent intent) {
        if ("player".equals(intent.getStringExtra("navigation"))) {
            // Pops back to the tab host and keeps it. If the tab host is not on the back stack
            // nothing is popped, and the broadcast still goes out.
            navController.popBackStack(R.id.main_tabbed_fragment, false);
            sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_player"));
        }
    }

    /** Goes to a destination, or follows an action, of the navigation graph. */
    public void navigateToFragment(int id) {
        // NavController throws IllegalArgumentException when id cannot be reached from the current
        // destination.
        navController.navigate(id);
    }
}
