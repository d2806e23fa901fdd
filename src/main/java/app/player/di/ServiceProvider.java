package app.player.di;

import app.player.service.ServiceManager;

import java.util.Objects;

public final class ServiceProvider implements j.a.a<ServiceManager> {
    public final AppModule module;

    @Override
    public final ServiceManager get() {
        AppModule appModule = this.module;
        Objects.requireNonNull(appModule);
        // Returns a new ServiceManager on every call; a null module throws first.
        return new ServiceManager();
    }

    public ServiceProvider(AppModule appModule) {
        this.module = appModule;
    }
}
