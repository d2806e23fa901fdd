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

/**
 * Builds every provider once in the constructor; inject only reads the store and controller
 * providers.
 */
public final class AppComponent implements PlayerClient {
    public Provider<Application> applicationProvider;
    public Provider<PlayQueueController> playerProvider;
    public Provider<PlayerNotificationManager> configProvider;
    public Provider<PlayerStore> cacheProvider;
    public Provider<MediaInfoHolder> mediaProvider;
    public Provider<StreamLoader> serviceProvider;

    public AppComponent(AppModule appModule, ComponentBase componentBase) {
        Provider<Application> applicationProvider2 = new ApplicationProvider(appModule);
        // Each provider is wrapped in DoubleCheck unless it already is one, so it is never wrapped
        // twice.
        this.applicationProvider = DoubleCheck.provider(applicationProvider2);
        Provider<PlayerStore> provider = new CacheProvider(appModule);
        this.cacheProvider = DoubleCheck.provider(provider);
        Provider<StreamLoader> provider2 = new ServiceProvider(appModule);
        this.serviceProvider = DoubleCheck.provider(provider2);
        // Store, service and application fields must be assigned above, because PlayerProvider
        // captures their values at this point.
        Provider<PlayerStore> provider3 = this.cacheProvider;
        Provider<Application> provider4 = this.applicationProvider;
        Provider<StreamLoader> provider6 = this.serviceProvider;
        Provider<PlayQueueController> playerProvider2 = new PlayerProvider(appModule, provider3, provider6, provider4);
        this.playerProvider = DoubleCheck.provider(playerProvider2);
        // Built after playerProvider is assigned, since the field's current value is captured
        // here.
        Provider<MediaInfoHolder> mediaProvider2 = new MediaProvider(appModule, this.applicationProvider, this.cacheProvider, this.playerProvider);
        this.mediaProvider = DoubleCheck.provider(mediaProvider2);
        Provider<PlayerStore> storeProvider = this.cacheProvider;
        Provider<PlayerNotificationManager> configProvider2 = new ConfigProvider(appModule, storeProvider);
        this.configProvider = DoubleCheck.provider(configProvider2);
    }

    /**
     * Only repository and playbackManager are set; other view model fields stay unchanged.
     */
    public void inject(PlayerViewModel viewModel) {
        viewModel.repository = this.cacheProvider.get();
        viewModel.playbackManager = this.playerProvider.get();
    }
}
