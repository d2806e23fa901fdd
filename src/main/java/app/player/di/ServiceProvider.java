package app.player.di;

import javax.inject.Provider;

import app.player.service.StreamLoader;

import java.util.Objects;

public final class ServiceProvider implements Provider<StreamLoader> {
    public final AppModule module;

    @Override
    public final StreamLoader get() {
        Objects.requireNonNull(module);
        // Returns a new StreamLoader on every call; a null module throws first.
        return new StreamLoader();
    }

    public ServiceProvider(AppModule appModule) {
        this.module = appModule;
    }
}
