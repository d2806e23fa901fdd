package app.ui.listeners;

import android.util.Log;
import android.widget.Toast;

import com.ralverex.player.gui.activity.MainPlayerActivity;
import com.ralverex.player.videoplayer.service.MediaPlayerService;

import e.o.q;

import app.player.StringIds2;
import app.player.ViewIds;
import app.player.ui.PlayerShellViewModel;

import java.util.Objects;

/**
 * Handles one shell state per change, then resets the state to NONE.
 */
public class PlayerStateObserver implements q {
    public final MainPlayerActivity activity;

    public PlayerStateObserver(MainPlayerActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void a(Object obj) {
        int i;
        PlayerShellViewModel.ShellState shellState = (PlayerShellViewModel.ShellState) obj;
        MainPlayerActivity activity2 = this.activity;
        Objects.requireNonNull(activity2);
        Log.d("Navigation", "change state from listener: " + shellState);
        if (shellState == PlayerShellViewModel.ShellState.ERROR) {
            // Duration 0 is Toast.LENGTH_SHORT. The message combines the fixed text with the data
            // source's localized error message.
            Toast.makeText(activity2, activity2.getString(StringIds2.content_not_available) + "\n" + activity2.stateViewModel.dataSource.getLocalizedMessage(), 0).show();
            // Goes back only when there is a current destination and it is not the main tabbed
            // screen. A null destination or the main screen keeps the user in place.
            if (!(activity2.navController.c() == null || activity2.navController.c().m == ViewIds.main_tabbed_fragment)) {
                activity2.onBackPressed();
            }
        } else if (shellState == PlayerShellViewModel.ShellState.PLAYER) {
            MediaPlayerService.startIfNotRunning(activity2);
        } else {
            if (shellState == PlayerShellViewModel.ShellState.SETTINGS) {
                i = ViewIds.settingsFragment;
                activity2.navigateToFragment(i);
            } else if (shellState == PlayerShellViewModel.ShellState.ONBOARDING) {
                i = ViewIds.action_main_tabbed_fragment_to_onboardFragment;
                activity2.navigateToFragment(i);
            }
        }
        // Every handled state is turned back into NONE. The guard skips a redundant set when the
        // value is already NONE.
        PlayerShellViewModel.ShellState shellState2 = PlayerShellViewModel.ShellState.NONE;
        if (shellState != shellState2) {
            activity2.stateViewModel.setState(shellState2);
        }
    }
}
