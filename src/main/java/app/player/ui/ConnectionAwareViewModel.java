/*
 * Supplies the playback list from the store's queue and keeps stream info fresh as connectivity
 * changes. initPlayer loads stream info once and, from API 24 on, registers a default-network
 * callback that reloads it; onCleared unregisters that callback.
 */
package app.player.ui;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.player.service.InfoItem;
import app.data.PlayerStore;
import app.playback.model.PlaybackViewModel;
import app.player.PlayQueueController;

public class ConnectionAwareViewModel extends PlaybackViewModel {
    /** Set by initPlayer (which runs in the super constructor, so it has no initialiser here). */
    public ConnectivityManager.NetworkCallback networkCallback;

    public ConnectionAwareViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<List<InfoItem>> loadTracks(PlayerStore store) {
        return store.queue;
    }

    @Override
    public void initPlayer() {
        playbackManager.loadStreamInfo(true);
        selectionState.layoutMode = 202;

        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerDefaultNetworkCallback exists only from API 24 (N), so older devices get no
        // reload on reconnect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(@NonNull Network network) {
                    // Called each time a default network becomes available, including at once
                    // after registration if one is already up, so the load at the top of
                    // initPlayer may run twice.
                    playbackManager.loadStreamInfo(true);
                }
            });
        }
    }

    @Override
    public void bindPlayer(PlayQueueController player) {
        player.loadMoreItems();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The callback would otherwise keep this view model and refresh for it after it is gone.
        if (networkCallback != null) {
            ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
    }

}
