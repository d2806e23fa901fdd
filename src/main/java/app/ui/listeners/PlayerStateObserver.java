package app.ui.listeners;

import androidx.lifecycle.Observer;

import app.player.R;

import android.util.Log;
import android.widget.Toast;

import com.ralverex.player.gui.activity.MainPlayerActivity;
import com.ralverex.player.videoplayer.service.MediaPlayerService;


import app.player.ui.PlayerShellViewModel;

import java.util.Objects;

/**
 * Handles one shell state per change, then resets the state to NONE.
 */
public class PlayerStateObserver implements Observer<Object> {
    public final MainPlayerActivity activity;

    public PlayerStateObserver(MainPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object obj) {
        int i;
        PlayerShellViewModel.ShellState shellState = (PlayerShellViewModel.ShellState) obj;
        Objects.requireNonNull(activity);
        Log.d("Navigation", "change state from listener: " + shellState);
        if (shellState == PlayerShellViewModel.ShellState.ERROR) {
            // The message combines the fixed text with the data
            // source's localized error message.
            Toast.makeText(activity, activity.getString(R.string.content_not_available) + "\n" + activity.stateViewModel.dataException.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            // Goes back only when there is a current destination and it is not the main tabbed
            // screen. A null destination or the main screen keeps the user in place; then the
            // error screen opens.
            if (!(activity.navController.getCurrentDestination() == null || activity.navController.getCurrentDestination().getId() == R.id.main_tabbed_fragment)) {
                activity.onBackPressed();
            }
            activity.navigateToFragment(R.id.errorFragment);
        } else if (shellState == PlayerShellViewModel.ShellState.PLAYER) {
            MediaPlayerService.startIfNotRunning(activity);
        } else {
            if (shellState == PlayerShellViewModel.ShellState.SETTINGS) {
                i = R.id.settingsFragment;
                activity.navigateToFragment(i);
            } else if (shellState == PlayerShellViewModel.ShellState.ONBOARDING) {
                i = R.id.action_main_tabbed_fragment_to_onboardFragment;
                activity.navigateToFragment(i);
            }
        }
        // Every handled state is turned back into NONE. The guard skips a redundant set when the
        // value is already NONE.
        if (shellState != PlayerShellViewModel.ShellState.NONE) {
            activity.stateViewModel.setState(PlayerShellViewModel.ShellState.NONE);
        }
    }
}
