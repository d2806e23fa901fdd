/*
 * Chooses which top-level screen the shell shows. Broadcast actions switch between player,
 * settings and none. A launch without the onboarding flag starts in ONBOARDING and attaches no
 * repository observers; otherwise errors and the current URL feed the state through their
 * observers. onCleared undoes the registrations and broadcasts CLOSE so the player controls hide
 * too.
 */
package app.player.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import app.playback.model.PlayerViewModel;
import app.player.service.data.DataException;

public class PlayerShellViewModel extends PlayerViewModel {

    public DataException dataException;

    public final MutableLiveData<ShellState> state = new MutableLiveData<>(ShellState.NONE);

    public final Observer<String> queryObserver = new StreamUrlObserver(this);
    public final Observer<Exception> errorObserver = new ErrorObserver(this);

    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // setValue works here because a receiver registered without a handler gets its
            // broadcasts on the main thread.
            if ("com.ralverex.jallalor.player.action_show_player".equals(intent.getAction()))
                state.setValue(ShellState.PLAYER);
            else if ("com.ralverex.jallalor.player.action_show_settings".equals(intent.getAction()))
                state.setValue(ShellState.SETTINGS);
            else if ("com.ralverex.jallalor.player.CLOSE".equals(intent.getAction()))
                state.setValue(ShellState.NONE);
        }
    };

    public PlayerShellViewModel(Application application) {
        super(application);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralverex.jallalor.player.action_show_player");
        filter.addAction("com.ralverex.jallalor.player.action_show_settings");
        filter.addAction("com.ralverex.jallalor.player.CLOSE");
        try {
            app.registerReceiver(playerReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Until onboarding is marked done, errorObserver and queryObserver stay detached, so
        // errors and URL changes do not move the state.
        if (!PreferenceManager.getDefaultSharedPreferences(app).getBoolean("onboarding_review_tag", false))
            state.setValue(ShellState.ONBOARDING);
        else {
            repository.errors.observeForever(errorObserver);
            repository.currentUrl.observeForever(queryObserver);
        }
    }

    @Override
    public void onCleared() {
        // Removing observers that were never added, as in the onboarding case, does nothing.
        repository.currentUrl.removeObserver(queryObserver);
        repository.errors.removeObserver(errorObserver);
        try {
            app.unregisterReceiver(playerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reaches PlayerControlViewModel's close receiver, which hides the controls once the shell
        // is gone.
        app.sendBroadcast(new Intent("com.ralverex.jallalor.player.CLOSE"));
    }

    public final void setState(ShellState newState) {
        state.setValue(newState);
    }

    public enum ShellState {
        NONE, PLAYER, ERROR, ONBOARDING, SETTINGS, HIDE_PLAYER
    }

}
