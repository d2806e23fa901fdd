/*
 * Gives the error screen its model, exposing the playback manager's stream loader.
 */
package app.player.ui;

import android.app.Application;

import app.player.service.StreamLoader;
import app.playback.model.PlayerViewModel;

/** The error screen's model: the queue controller and its loader, whose errorData holds the last failure. */
public class PlayerViewModelFactory extends PlayerViewModel {
    public final StreamLoader streamLoader;

    public PlayerViewModelFactory(Application application) {
        super(application);
        // Read once at construction, so a later change to playbackManager.streamLoader is not seen
        // here.
        streamLoader = playbackManager.streamLoader;
    }
}
