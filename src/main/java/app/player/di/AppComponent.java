/*
 * Builds the player's object graph by hand. Every provider is wrapped in DoubleCheck, so each get
 * after the first returns the same cached object for the life of this component. The constructor
 * creates the providers in dependency order, and inject then fills a view model from them.
 */
package app.player.di;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import android.app.Application;

import app.player.MediaInfoHolder;
import app.player.PlayQueueController;
import app.player.service.StreamLoader;
import app.data.PlayerStore;
import app.playback.model.PlayerViewModel;
import app.animation.PlayerNotificationManager;

public final class AppComponent implements PlayerClient {
    public Provider<Application> applicationProvider;
    public Provider<PlayQueueController> playerProvider;
    public Provider<PlayerNotificationManager> configProvider;
    public Provider<PlayerStore> cacheProvider;
    public Provider<MediaInfoHolder> mediaProvider;
    public Provider<StreamLoader> serviceProvider;

    public AppComponent(AppModule appModule, ComponentBase componentBase) {
        // Each provider is wrapped in DoubleCheck unless it already is one, so it is never wrapped
        // twice.
        this.applicationProvider = DoubleCheck.provider(new ApplicationProvider(appModule));
        this.cacheProvider = DoubleCheck.provider(new CacheProvider(appModule));
        // ServiceProvider builds a new StreamLoader on every call, but the DoubleCheck wrapper
        // makes this component share the first one.
        this.serviceProvider = DoubleCheck.provider(new ServiceProvider(appModule));
        // This is created after the cache, service and application providers because it reads
        // those fields now. Moving it earlier would pass null providers and fail on the first get.
        this.playerProvider = DoubleCheck.provider(new PlayerProvider(appModule, this.cacheProvider, this.serviceProvider, this.applicationProvider));
        // This depends on playerProvider, so it must come after it.
        this.mediaProvider = DoubleCheck.provider(new MediaProvider(appModule, this.applicationProvider, this.cacheProvider, this.playerProvider));
        this.configProvider = DoubleCheck.provider(new ConfigProvider(appModule, this.cacheProvider));
    }

    /**
     * Only repository and playbackManager are set; other view model fields stay unchanged.
     */
    public void inject(PlayerViewModel viewModel) {
        // On first use, these gets may build PlayerStore and, through playerProvider, the
        // StreamLoader and PlayQueueController.
        viewModel.repository = this.cacheProvider.get();
        viewModel.playbackManager = this.playerProvider.get();
    }
}
