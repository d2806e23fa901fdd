/*
 * Drives the player controls: two observers mirror the repository's current item and media info, a
 * receiver hides the controls on the CLOSE broadcast, and each control tap becomes a player
 * broadcast. The constructor attaches both observers and registers the receiver; onCleared
 * detaches and unregisters them in the same pairs, so the application-scoped repository and
 * context keep no reference to this view model.
 */
package app.player.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ralverex.player.gui.views.StreamWidget;

import app.playback.model.PlayerViewModel;
import app.player.service.stream.StreamInfo;
import app.player.MediaInfoHolder;

public class PlayerControlViewModel extends PlayerViewModel {

    public final Observer<StreamInfo> playbackObserver = new StreamInfoObserver(this);
    public final Observer<MediaInfoHolder.PlayerState> metadataObserver = new PlayerStateObserver(this);

    /**
     * Start empty so the view has non-null text before the first stream arrives.
     */
    public String title = "", subtitle = "";
    public final MutableLiveData<PlaybackState> visibility = new MutableLiveData<>(PlaybackState.HIDE);

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // postValue queues the change to the main thread, so it works whatever thread delivers
            // the broadcast.
            if ("com.ralverex.jallalor.player.CLOSE".equals(intent.getAction())) visibility.postValue(PlaybackState.HIDE);
        }
    };


    public PlayerControlViewModel(Application application) {
        super(application);
        repository.currentItem.observeForever(playbackObserver);
        repository.mediaInfo.observeForever(metadataObserver);

        // A failed registration is only printed, leaving the controls working without close
        // handling.
        try {
            IntentFilter filter = new IntentFilter("com.ralverex.jallalor.player.CLOSE");
            app.registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCleared() {
        repository.currentItem.removeObserver(playbackObserver);
        repository.mediaInfo.removeObserver(metadataObserver);

        try {
            // Also caught because unregistering a receiver that was never registered throws
            // IllegalArgumentException, as happens when registration failed in the constructor.
            app.unregisterReceiver(closeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendControlAction(StreamWidget.Control control) {
        String action = null;

        if (control == StreamWidget.Control.PREV) action = "com.ralverex.jallalor.player.ACTION_PLAY_PREVIOUS";
        else if (control == StreamWidget.Control.REWIND) action = "com.ralverex.jallalor.player.ACTION_FAST_REWIND";
        else if (control == StreamWidget.Control.PLAY_PAUSE) action = "com.ralverex.jallalor.player.PLAY_PAUSE";
        else if (control == StreamWidget.Control.FFORWARD) action = "com.ralverex.jallalor.player.ACTION_FAST_FORWARD";
        else if (control == StreamWidget.Control.NEXT) action = "com.ralverex.jallalor.player.ACTION_PLAY_NEXT";
        else if (control == StreamWidget.Control.CLOSE) action = "com.ralverex.jallalor.player.CLOSE";
        else if (control == StreamWidget.Control.ROOT) action = "com.ralverex.jallalor.player.action_show_player";

        // A null control, or one not listed above, sends nothing.
        if (action == null) return;
        app.sendBroadcast(new Intent(action));
    }

    public enum PlaybackState {
        LOADING, HIDE, PLAYING, PAUSED, UPDATE
    }

}
