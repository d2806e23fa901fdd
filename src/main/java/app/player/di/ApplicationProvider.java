/*
 * Hands out the module's Application. A null application throws NullPointerException with the
 * given message instead of returning null.
 */
package app.player.di;

import javax.inject.Provider;

import android.app.Application;

import java.util.Objects;

public final class ApplicationProvider implements Provider<Application> {
    public final AppModule module;

    @Override
    public final Application get() {
        Application application = this.module.application;
        // The message is only used when the module was built with a null Application.
        Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
        return application;
    }

    public ApplicationProvider(AppModule appModule) {
        this.module = appModule;
    }
}
