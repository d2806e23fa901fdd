/*
 * Builds PlayerNotificationManager objects from the PlayerStore that cacheProvider supplies.
 * AppComponent's DoubleCheck wrapper keeps only the first one.
 */
package app.player.di;

import javax.inject.Provider;

import app.data.PlayerStore;
import app.animation.PlayerNotificationManager;

import java.util.Objects;

/**
 * Each get builds a new PlayerNotificationManager around the shared store.
 */
public final class ConfigProvider implements Provider<PlayerNotificationManager> {
    public final Provider<PlayerStore> cacheProvider;
    public final AppModule module;

    @Override
    public final PlayerNotificationManager get() {
        PlayerStore store = this.cacheProvider.get();
        Objects.requireNonNull(module);
        return new PlayerNotificationManager(store);
    }

    public ConfigProvider(AppModule appModule, Provider<PlayerStore> storeProvider) {
        this.module = appModule;
        this.cacheProvider = storeProvider;
    }
}
