/*
 * Backs a playback list with the store's pending queue rather than the live queue; it needs no
 * player setup, and binding a player only asks it for more items.
 */
package app.player.ui;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.playback.model.PlaybackViewModel;
import app.player.service.InfoItem;
import app.data.PlayerStore;
import app.player.PlayQueueController;

public class FavoritesViewModel extends PlaybackViewModel {

    public FavoritesViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData<List<InfoItem>> loadTracks(PlayerStore store) {
        return store.pendingQueue;
    }

    @Override
    public void initPlayer() {}

    @Override
    public void bindPlayer(PlayQueueController player) {
        player.loadMoreItems();
    }

}
