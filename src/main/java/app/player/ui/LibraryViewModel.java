/*
 * Shows play history in a list adapter and plays a chosen entry. The constructor builds the
 * adapter, wires selection to play the stream and broadcast the show-player action, and observes
 * the history query forever through listObserver. onCleared removes that same observer from the
 * same query.
 */
package app.player.ui;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.player.service.InfoItem;
import app.data.db.relation.StreamHistoryWithStream;
import app.playback.model.PlayerViewModel;
import app.ui.list.HistoryAdapter;
import app.ui.list.ItemSelectionListener;

public class LibraryViewModel extends PlayerViewModel {

    public final Observer<List<StreamHistoryWithStream>> listObserver = new SearchResultsObserver(this);
    public final MutableLiveData<LibraryState> state = new MutableLiveData<>(LibraryState.EMPTY);
    public final HistoryAdapter adapter;

    public LibraryViewModel(Application application) {
        super(application);

        adapter = new HistoryAdapter(application.getApplicationContext());
        adapter.itemListener = new ItemSelectionListener() {

            @Override
            public void onItemSelected(InfoItem item) {
                playbackManager.playStream(item, false);
                // PlayerShellViewModel maps this action to ShellState.PLAYER, so the shell
                // switches to the player screen.
                app.sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_player"));
            }
        };

        repository.getDatabase(app.getApplicationContext())
                .historyDao()
                .getStreamHistoryWithStreams()
                .observeForever(listObserver);

    }

    public final void reload() {}

    @Override
    public void onCleared() {
        // Removal only works if the DAO returns the same LiveData it gave the constructor; a
        // different instance would leave listObserver attached.
        repository.getDatabase(app.getApplicationContext())
                .historyDao()
                .getStreamHistoryWithStreams()
                .removeObserver(listObserver);
    }

    public enum LibraryState {
        EMPTY, LIST
    }

}
