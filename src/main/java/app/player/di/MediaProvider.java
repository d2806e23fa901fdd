/*
 * Supplies the process-wide MediaInfoHolder. It creates the holder on the first call from the
 * application, store and queue controller providers, then reuses the static instance.
 */
package app.player.di;

import javax.inject.Provider;

import android.app.Application;

import app.player.MediaInfoHolder;
import app.player.PlayQueueController;
import app.data.PlayerStore;

import java.util.Objects;

public final class MediaProvider implements Provider<MediaInfoHolder> {
    public final Provider<Application> applicationProvider;
    public final Provider<PlayerStore> cacheProvider;
    public final AppModule module;
    public final Provider<PlayQueueController> playerProvider;

    @Override
    public final MediaInfoHolder get() {
        // All three dependencies are fetched before the instance check. Their providers therefore
        // run, and may create objects, even when the holder already exists.
        Application application = this.applicationProvider.get();
        PlayerStore store = this.cacheProvider.get();
        PlayQueueController controller = this.playerProvider.get();
        Objects.requireNonNull(module);
        // Once the static instance is set, later calls ignore the fetched arguments, even calls
        // from another component or module.
        if (MediaInfoHolder.instance == null) {
            MediaInfoHolder.instance = new MediaInfoHolder(application, store, controller);
        }
        MediaInfoHolder holder = MediaInfoHolder.instance;
        Objects.requireNonNull(holder, "Cannot return null from a non-@Nullable @Provides method");
        return holder;
    }

    public MediaProvider(AppModule appModule, Provider<Application> appProvider, Provider<PlayerStore> storeProvider, Provider<PlayQueueController> controllerProvider) {
        this.module = appModule;
        this.applicationProvider = appProvider;
        this.cacheProvider = storeProvider;
        this.playerProvider = controllerProvider;
    }
}
