package app.player2;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import app.data.PlayerStore;

/**
 * The player as the media service and its notification see it: its context, the state published in
 * PlayerStore.mediaInfo and the current artwork. One per process (MediaProvider).
 */
public class MediaInfoHolder {
    public static MediaInfoHolder instance;

    public final Context context;
    public final PlayerStore store;
    public final PlayQueueController controller;
    public final MutableLiveData<Bitmap> artwork = new MutableLiveData<>();

    public MediaInfoHolder(Application application, PlayerStore store, PlayQueueController controller) {
        this.context = application;
        this.store = store;
        this.controller = controller;
    }

    public boolean isPlaying() {
        return store.mediaInfo.getValue() == PlayerState.STATE_PLAYING;
    }

    public void setState(PlayerState state) {
        store.mediaInfo.setValue(state);
    }

    public enum PlayerState {
        STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED, STATE_BLOCKED, STATE_CLOSED
    }
}
