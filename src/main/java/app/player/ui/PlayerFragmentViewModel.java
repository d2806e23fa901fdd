/*
 * Feeds the details screen from the repository's current stream. The constructor wraps the current
 * item and lastCommand LiveData and observes the current item forever. Each non-null stream
 * becomes a PlayerCommand, and its related items go into pendingQueue. onCleared removes that
 * observer.
 */
package app.player.ui;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.playback.info.PlayerCommand;
import app.playback.model.PlayerViewModel;
import app.player.service.stream.StreamInfo;

/**
 * The details screen's model: the current stream (streamInfo.liveData) and its details as the
 * screen shows them (detailsLoader.infoData, the store's lastCommand). Each new current stream
 * fills the details and its related streams (the store's pendingQueue, the related list).
 */
public class PlayerFragmentViewModel extends PlayerViewModel {
    public final Context context;
    public final StreamSource streamInfo;
    public final DetailsLoader detailsLoader;
    /**
     * Kept as one instance so that onCleared removes exactly the observer that was added.
     */
    public final Observer<StreamInfo> detailsObserver = this::showDetails;

    public PlayerFragmentViewModel(Application application) {
        super(application);
        this.context = application;
        this.streamInfo = new StreamSource(repository.currentItem);
        this.detailsLoader = new DetailsLoader(repository.lastCommand);
        // observeForever ignores lifecycles, so without the removal in onCleared the repository
        // would keep calling this model after it is gone.
        repository.currentItem.observeForever(detailsObserver);
    }

    public void showDetails(StreamInfo info) {
        if (info != null) {
            // The command is set before the related items, and both use setValue, which must run
            // on the main thread.
            repository.lastCommand.setValue(new PlayerCommand(context, info));
            repository.pendingQueue.setValue(info.getRelatedItems());
        }
    }

    @Override
    protected void onCleared() {
        repository.currentItem.removeObserver(detailsObserver);
    }

    /**
     * A plain holder that only names the LiveData it wraps, as DetailsLoader does.
     */
    public static final class StreamSource {
        public final LiveData<StreamInfo> liveData;

        public StreamSource(LiveData<StreamInfo> liveData) {
            this.liveData = liveData;
        }
    }

    public static final class DetailsLoader {
        public final LiveData<PlayerCommand> infoData;

        public DetailsLoader(LiveData<PlayerCommand> infoData) {
            this.infoData = infoData;
        }
    }
}
