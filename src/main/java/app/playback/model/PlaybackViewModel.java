/*
 * Base view model for a track list. The constructor loads the tracks LiveData from the injected
 * repository and observes it forever through a TracksObserver, which fills selectionState. It also
 * routes adapter item clicks to whatever listener is current. Subclasses supply loadTracks,
 * bindPlayer and initPlayer, and initPlayer runs last in the constructor. onCleared detaches the
 * observer and installs a listener whose methods reach the empty TrackEvents handlers.
 */
package app.playback.model;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.Observer;

import app.player.PlayQueueController;
import app.player.service.InfoItem;
import app.data.PlayerStore;
import app.ui.list.ItemSelectionListener;
import app.ui.list.StreamAdapter;

import java.util.List;

public abstract class PlaybackViewModel extends PlayerViewModel {
    /**
     * Replaceable at any time: the adapter callback reads this field on each click, so a new
     * listener takes effect without registering it again.
     */
    public TrackListener listener;
    /**
     * Adapter whose items TracksObserver replaces and whose item clicks are forwarded to listener.
     */
    public final StreamAdapter selectionState;
    public final LiveData<List<InfoItem>> tracks;
    public final Observer<Object> tracksObserver;

    /**
     * Receives track selection events.
     */
    public interface TrackListener {
        void onTrackSelected(InfoItem item);
        void onSelectionCleared();
    }

    /**
     * Order matters here: loadTracks reads repository, which is only read after
     * super(application) has run inject(this).
     */
    public PlaybackViewModel(Application application) {
        super(application);
        this.tracksObserver = new TracksObserver(this);
        this.selectionState = new StreamAdapter();
        // Default listener. Inside it, this is the listener itself, and that is what is handed to
        // the TrackEvents handlers.
        this.listener = new TrackListener() {
            @Override
            public void onTrackSelected(InfoItem item) {
                TrackEvents.notifyTrackChanged(this, item);
            }
            @Override
            public void onSelectionCleared() {
                TrackEvents.notifyReset(this);
            }
        };
        this.tracks = loadTracks(this.repository);
        // observeForever can deliver an existing value at once, and TracksObserver then reads
        // selectionState and listener, which is why both are assigned above.
        this.tracks.observeForever(this.tracksObserver);
        // Reads PlaybackViewModel.this.listener at click time instead of capturing the current
        // listener, so later replacements, including the one in onCleared, receive the clicks.
        this.selectionState.itemListener = new ItemSelectionListener() {
            @Override
            public void onItemSelected(InfoItem item) {
                PlaybackViewModel.this.listener.onTrackSelected(item);
            }
        };
        // Called after tracks, observer and listeners are all wired, so subclass setup finds every
        // field set.
        initPlayer();
    }

    @Override
    public void onCleared() {
        // removeObserver gets the same tracksObserver instance that was given to observeForever. A fresh
        // default listener then replaces the current one.
        this.tracks.removeObserver(this.tracksObserver);
        // Whatever listener a subclass or caller installed is dropped, and the clicks that still
        // arrive reach only the empty TrackEvents handlers.
        this.listener = new TrackListener() {
            @Override
            public void onTrackSelected(InfoItem item) {
                TrackEvents.notifyTrackChanged(this, item);
            }
            @Override
            public void onSelectionCleared() {
                TrackEvents.notifyReset(this);
            }
        };
    }

    /**
     * Builds the track list from the store; the constructor calls it with repository already
     * injected.
     */
    public abstract LiveData<List<InfoItem>> loadTracks(PlayerStore mediaSource);

    public abstract void bindPlayer(PlayQueueController playbackService);

    public abstract void initPlayer();
}
