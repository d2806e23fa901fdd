/*
 * Offers shortcut creation with toast feedback and a loading flag. The shortcut receiver reports
 * through the callback, which toasts on success or when shortcuts are unsupported; onCleared
 * disposes any Rx subscription stored in disposable.
 */
package app.player.ui;

import app.player.R;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.ralverex.player.JallalorPlayer;

import io.reactivex.disposables.Disposable;

import app.playback.model.PlayerViewModel;

public class ShortcutViewModel extends PlayerViewModel {

    public final JallalorPlayer.ShortcutReceiver shortcutHelper;
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(Boolean.FALSE);
    public final SharedPreferences prefs;

    public Disposable disposable;

    public ShortcutViewModel(Application application) {
        super(application);

        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shortcutHelper = new JallalorPlayer.ShortcutReceiver(new JallalorPlayer.ShortcutCallback() {

            @Override
            public void onShortcutAdded(boolean result) {
                // A false result shows nothing, so only success and the unsupported case are
                // announced.
                if (result) {
                    Toast.makeText(app, R.string.shortcut_added, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onShortcutNotSupported() {
                Toast.makeText(app, R.string.shortcut_not_available, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCleared() {
        // Null when no subscription was ever stored.
        if (disposable != null) disposable.dispose();
    }

}
