/*
 * Supplies the process-wide PlayerStore, creating PlayerStore.instance on the first call and
 * returning that same static object afterwards.
 */
package app.player.di;

import javax.inject.Provider;

import app.data.PlayerStore;

import java.util.Objects;

public final class CacheProvider implements Provider<PlayerStore> {
    public final AppModule module;

    @Override
    public final PlayerStore get() {
        // A null module throws here before any store is created.
        Objects.requireNonNull(module);
        if (PlayerStore.instance == null) {
            PlayerStore.instance = new PlayerStore();
        }
        PlayerStore store = PlayerStore.instance;
        Objects.requireNonNull(store, "Cannot return null from a non-@Nullable @Provides method");
        return store;
    }

    public CacheProvider(AppModule appModule) {
        this.module = appModule;
    }
}
