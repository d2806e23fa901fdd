package app.playback.model;

import android.app.Application;

import androidx.lifecycle.LiveData;

import e.o.q;

import app.player2.PlayQueueController;
import app.player.core.service.StreamItem;
import app.data.PlayerStore;
import app.ui.list.ItemSelectionListener;
import app.ui.list.StreamAdapter;

import java.util.List;

public abstract class PlaybackViewModel extends PlayerViewModel {
    public TrackListener listener;
    public final StreamAdapter selectionState;
    public final LiveData<List<StreamItem>> tracks;
    public final q<List<StreamItem>> tracksObserver;

    /**
     * Receives track selection events.
     */
    public interface TrackListener {
        void onTrackSelected(StreamItem item);
        void onSelectionCleared();
    }

    /**
     * Order matters here: loadTracks reads mediaSource, which is only read after
     * super(application) has run inject(this).
     */
    public PlaybackViewModel(Application application) {
        super(application);
        this.tracksObserver = new TracksObserver(this);
        this.selectionState = new StreamAdapter();
        this.listener = new TrackListener() {
            @Override
            public void onTrackSelected(StreamItem item) {
                TrackEvents.notifyTrackChanged(this, item);
            }
            @Override
            public void onSelectionCleared() {
                TrackEvents.notifyReset(this);
            }
        };
        // loadTracks and initPlayer run inside this constructor, before any subclass field
        // initialisers. Implementations must not rely on subclass fields.
        this.tracks = loadTracks(this.mediaSource);
        this.tracks.f(this.tracksObserver);
        // Adapter selections go through whatever listener is current at the time, so a listener
        // swapped in later still receives them.
        this.selectionState.itemListener = new ItemSelectionListener() {
            @Override
            public void onItemSelected(StreamItem item) {
                PlaybackViewModel.this.listener.onTrackSelected(item);
            }
        };
        initPlayer();
    }

    @Override
    public void h() {
        // tracks.j gets the same tracksObserver instance that was given to tracks.f. A fresh
        // default listener then replaces the current one.
        this.tracks.j(this.tracksObserver);
        this.listener = new TrackListener() {
            @Override
            public void onTrackSelected(StreamItem item) {
                TrackEvents.notifyTrackChanged(this, item);
            }
            @Override
            public void onSelectionCleared() {
                TrackEvents.notifyReset(this);
            }
        };
    }

    public abstract LiveData<List<StreamItem>> loadTracks(PlayerStore mediaSource);

    public abstract void bindPlayer(PlayQueueController playbackService);

    public abstract void initPlayer();
}
