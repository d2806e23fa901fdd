package app.playback.model;

import android.app.Application;

import com.ralverex.player.JallalorPlayer;

import app.player.di.AppComponent;
import app.player2.PlayQueueController;
import app.data.PlayerStore;

/**
 * No fields are set here. Subclasses read mediaSource only after inject(this) has run in this
 * constructor.
 */
public class PlayerViewModel extends e.o.a {
    public PlayerStore mediaSource;
    public PlayQueueController settings;

    public PlayerViewModel(Application application) {
        super(application);
        ((AppComponent) JallalorPlayer.client).inject(this);
    }
}
