/*
 * Builds a Room database object by hand. It assembles a DatabaseConfiguration for the file
 * "jallalor_player", loads the implementation class from the same package by reflection, and
 * initialises that class with the configuration. The journal mode depends on whether the device
 * reports low RAM, and the IO executor from ArchTaskExecutor goes into the configuration. The
 * loaded class supplies the bodies of the two abstract DAO accessors.
 */
package com.ralverex.player.repository.db;

import android.app.ActivityManager;
import android.content.Context;

import app.data.db.dao.StreamDao;
import app.data.db.dao.StreamHistoryDao;
import app.text.TextHelper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.concurrent.Executor;

public abstract class PlayerDatabase extends RoomDatabase {

    public static PlayerDatabase instance;

    /**
     * Returns a newly created and initialised database on every call. Reflection failures surface
     * as a RuntimeException whose message carries the class name.
     */
    public static PlayerDatabase getInstance(final Context context) {
        // Use application context here, so anything we use the DB has access
        // to application context if needed.
        Context appContext = context.getApplicationContext();
        RoomDatabase.MigrationContainer migrations = new RoomDatabase.MigrationContainer();
        RoomDatabase.JournalMode writeAheadLogging = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
        if (appContext == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
        // Write-ahead logging unless the device reports low RAM
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
        // Example: a low-RAM device or a missing activity service gives TRUNCATE, and any other
        // device gives WRITE_AHEAD_LOGGING.
        RoomDatabase.JournalMode journalMode = activityManager != null && !activityManager.isLowRamDevice() ? writeAheadLogging : RoomDatabase.JournalMode.TRUNCATE;
        DatabaseConfiguration configuration = new DatabaseConfiguration(appContext, "jallalor_player", openHelperFactory, migrations, null, false,
                journalMode, ioExecutor, ioExecutor, false, true, false, null, null, null, null, null);

        // The generated implementation sits next to this class, named <Class>_Impl
        String packageName = PlayerDatabase.class.getPackage().getName();
        String canonicalName = PlayerDatabase.class.getCanonicalName();
        // Example: package "com.ralverex.player.repository.db" and canonical name
        // "com.ralverex.player.repository.db.PlayerDatabase" give "PlayerDatabase_Impl". A nested
        // name such as Outer.Inner would become "Outer_Inner_Impl".
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object created;
        try {
            // With an empty package the bare implName is loaded; otherwise the package qualifies
            // it. The class is initialised and loaded through this class's loader, and newInstance
            // needs an accessible no-argument constructor.
            created = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName, true,
                    PlayerDatabase.class.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(TextHelper.startBuilder("cannot find implementation for ")
                    .append(PlayerDatabase.class.getCanonicalName()).append(". ").append(implName)
                    .append(" does not exist").toString());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(TextHelper.startBuilder("Cannot access the constructor")
                    .append(PlayerDatabase.class.getCanonicalName()).toString());
        } catch (InstantiationException e) {
            throw new RuntimeException(TextHelper.startBuilder("Failed to create an instance of ")
                    .append(PlayerDatabase.class.getCanonicalName()).toString());
        }

        // The cast holds only when the loaded class extends PlayerDatabase; otherwise a
        // ClassCastException escapes to the caller.
        PlayerDatabase database = (PlayerDatabase) created;
        // RoomDatabase.init: open helper, journal mode, executors and type converters
        database.init(configuration);
        return database;
    }

    /**
     * The loaded class implements this by creating the DAO on first request and returning that
     * same object on later calls.
     */
    public abstract StreamDao streamDao();

    public abstract StreamHistoryDao historyDao();

}
