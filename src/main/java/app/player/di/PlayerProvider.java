/*
 * Supplies the process-wide PlayQueueController. It builds the controller on the first call from
 * the store, a StreamLoader and the Application, then reuses PlayQueueController.instance.
 */
package app.player.di;

import javax.inject.Provider;

import android.app.Application;

import app.player.PlayQueueController;
import app.player.service.StreamLoader;
import app.data.PlayerStore;

import java.util.Objects;

public final class PlayerProvider implements Provider<PlayQueueController> {
    public final Provider<Application> applicationProvider;
    public final Provider<PlayerStore> cacheProvider;
    public final AppModule module;
    public final Provider<StreamLoader> serviceProvider;

    @Override
    public final PlayQueueController get() {
        // The three dependencies are fetched before the instance check. serviceProvider can
        // therefore still be asked for a StreamLoader when the controller already exists.
        PlayerStore store = this.cacheProvider.get();
        StreamLoader serviceManager = this.serviceProvider.get();
        Application application = this.applicationProvider.get();
        Objects.requireNonNull(module);
        // Once the instance is set, the store, loader and application passed in later are ignored.
        if (PlayQueueController.instance == null) {
            PlayQueueController.instance = new PlayQueueController(store, serviceManager, application);
        }
        PlayQueueController controller = PlayQueueController.instance;
        Objects.requireNonNull(controller, "Cannot return null from a non-@Nullable @Provides method");
        return controller;
    }

    public PlayerProvider(AppModule appModule, Provider<PlayerStore> storeProvider, Provider<StreamLoader> serviceManagerProvider, Provider<Application> appProvider) {
        this.module = appModule;
        this.cacheProvider = storeProvider;
        this.serviceProvider = serviceManagerProvider;
        this.applicationProvider = appProvider;
    }
}
