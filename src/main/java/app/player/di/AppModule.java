/*
 * Keeps the Application that the providers hand out and depend on.
 */
package app.player.di;

import android.app.Application;

public class AppModule {
    public final Application application;

    public AppModule(Application application2) {
        this.application = application2;
    }
}
