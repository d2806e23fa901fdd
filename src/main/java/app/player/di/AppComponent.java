package app.player.di;

import android.app.Application;

import app.player2.MediaInfoHolder;
import app.player2.PlayQueueController;
import app.player.service.ServiceManager;
import app.data.PlayerStore;
import app.playback.model.PlayerViewModel;
import app.animation.PlayerNotificationManager;

/**
 * Builds every provider once in the constructor; inject only reads the store and controller
 * providers.
 */
public final class AppComponent implements Injector {
    public j.a.a<Application> applicationProvider;
    public j.a.a<PlayQueueController> playerProvider;
    public j.a.a<PlayerNotificationManager> configProvider;
    public j.a.a<PlayerStore> cacheProvider;
    public j.a.a<MediaInfoHolder> mediaProvider;
    public j.a.a<ServiceManager> serviceProvider;

    public AppComponent(AppModule appModule, ComponentBase componentBase) {
        j.a.a<Application> applicationProvider2 = new ApplicationProvider(appModule);
        // Each provider is wrapped in g.a.a unless it already is one, so it is never wrapped
        // twice.
        this.applicationProvider = applicationProvider2 instanceof g.a.a ? applicationProvider2 : new g.a.a(applicationProvider2);
        j.a.a<PlayerStore> provider = new CacheProvider(appModule);
        this.cacheProvider = provider instanceof g.a.a ? provider : new g.a.a(provider);
        j.a.a<ServiceManager> provider2 = new ServiceProvider(appModule);
        this.serviceProvider = provider2 instanceof g.a.a ? provider2 : new g.a.a(provider2);
        // Store, service and application fields must be assigned above, because PlayerProvider
        // captures their values at this point.
        j.a.a<PlayerStore> provider3 = this.cacheProvider;
        j.a.a<Application> provider4 = this.applicationProvider;
        j.a.a<ServiceManager> provider6 = this.serviceProvider;
        j.a.a<PlayQueueController> playerProvider2 = new PlayerProvider(appModule, provider3, provider6, provider4);
        this.playerProvider = playerProvider2 instanceof g.a.a ? playerProvider2 : new g.a.a(playerProvider2);
        // Built after playerProvider is assigned, since the field's current value is captured
        // here.
        j.a.a<MediaInfoHolder> mediaProvider2 = new MediaProvider(appModule, this.applicationProvider, this.cacheProvider, this.playerProvider);
        this.mediaProvider = mediaProvider2 instanceof g.a.a ? mediaProvider2 : new g.a.a(mediaProvider2);
        j.a.a<PlayerStore> storeProvider = this.cacheProvider;
        j.a.a<PlayerNotificationManager> configProvider2 = new ConfigProvider(appModule, storeProvider);
        this.configProvider = configProvider2 instanceof g.a.a ? configProvider2 : new g.a.a(configProvider2);
    }

    /**
     * Only playerStore and playQueueController are set; other view model fields stay unchanged.
     */
    public void inject(PlayerViewModel viewModel) {
        viewModel.playerStore = this.cacheProvider.get();
        viewModel.playQueueController = this.playerProvider.get();
    }
}
