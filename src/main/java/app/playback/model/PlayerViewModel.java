/*
 * Base view model that keeps the Application and gets repository and playbackManager by casting
 * JallalorPlayer.client to AppComponent and injecting itself in the constructor. This happens
 * before any subclass constructor body runs, and the cast throws ClassCastException if client is
 * not an AppComponent.
 */
package app.playback.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ralverex.player.JallalorPlayer;

import app.player.di.AppComponent;
import app.player.PlayQueueController;
import app.data.PlayerStore;

/**
 * Subclasses read repository only after inject(this) has run in this constructor.
 */
public class PlayerViewModel extends AndroidViewModel {
    public PlayerStore repository;
    public PlayQueueController playbackManager;
    public final Application app;

    public PlayerViewModel(Application application) {
        super(application);
        this.app = application;
        ((AppComponent) JallalorPlayer.client).inject(this);
    }
}
