/*
 * Runs a stream search and shows its results in a SearchAdapter. The repository's current name
 * starts the search through streamObserver, and the shared PlayerService reports to the listener
 * set here, which replaces the list on onUpdate, appends unseen URLs on onSuccess, and marks the
 * list empty on error. Selecting an item plays it and asks the shell to show the player. onCleared
 * detaches the observer and the listener, leaving a newer view model's listener in place.
 */
package app.player.ui;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ralverex.player.JallalorPlayer;

import app.player.di.AppComponent;
import app.player.service.ErrorListenerAdapter;
import app.player.service.InfoItem;
import app.player.service.PlayerService;
import app.playback.model.PlayerViewModel;
import app.ui.list.ItemSelectionListener;
import app.ui.list.SearchAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StreamViewModel extends PlayerViewModel implements ItemSelectionListener {

    public final PlayerService dataRepository;
    public final PlayerService.ErrorListener resultsListener;
    public final MutableLiveData<StreamState> state = new MutableLiveData<>(StreamState.READY);

    public final SearchAdapter adapter;

    public final Observer<String> streamObserver = new SearchQueryObserver(this);

    public String currentUrl;
    /**
     * InfiniteScrollListener checks this before paging; onCleared clears it.
     */
    public Lifecycle lifecycleOwner;

    public StreamViewModel(Application application) {
        super(application);

        ((AppComponent) JallalorPlayer.client).inject(this);

        adapter = new SearchAdapter(application);

        if (PlayerService.instance == null) PlayerService.instance = new PlayerService();
        dataRepository = PlayerService.instance;

        dataRepository.errorListener = resultsListener = new PlayerService.ErrorListener() {

            @Override
            public void onUpdate(List<InfoItem> newItems) {
                // A full replacement, e.g. a new query's results, moving to SHOW_RESULT only when
                // items arrive.
                adapter.items.clear();
                adapter.items.addAll(newItems);
                adapter.notifyDataSetChanged();
                state.postValue(newItems.isEmpty() ? StreamState.EMPTY : StreamState.SHOW_RESULT);
            }

            @Override
            public void onSuccess(List<InfoItem> newItems) {
                List<InfoItem> items = adapter.items;
                if (newItems.isEmpty()) {
                    newItems = new ArrayList<>();
                } else {
                    // drop results that are already shown
                    for (InfoItem shown : adapter.items) {
                        Iterator<InfoItem> iterator = newItems.iterator();
                        while (iterator.hasNext()) {
                            if (shown.getUrl().equals(iterator.next().getUrl())) iterator.remove();
                        }
                    }
                }
                items.addAll(newItems);
                // Appending leaves state unchanged, unlike onUpdate.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable error) {
                state.postValue(StreamState.EMPTY);
            }
        };

        repository.currentName.observeForever(streamObserver);
        adapter.itemListener = this;
    }

    @Override
    public void onItemSelected(InfoItem item) {
        playbackManager.playStream(item, false);
        // The same action LibraryViewModel sends; PlayerShellViewModel turns it into the PLAYER
        // state.
        app.sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_player"));
    }

    @Override
    public void onCleared() {
        repository.currentName.removeObserver(streamObserver);
        // The shared service lets go of this view model, unless a later one has set its own.
        if (dataRepository.errorListener == resultsListener) {
            dataRepository.errorListener = new ErrorListenerAdapter(dataRepository);
        }
        // With no lifecycle set, InfiniteScrollListener pages on any scroll to the end.
        lifecycleOwner = null;
    }

    public enum StreamState {
        READY, SHOW_RESULT, EMPTY, LOADING, START_STREAM
    }

}
