package com.ralverex.player.repository.db;

import android.app.ActivityManager;
import android.content.Context;

import app.data.db.dao.StreamDao;
import app.data.db.dao.StreamHistoryDao;
import app.text.TextHelper;

import e.c.a.a.b;
import e.u.c;
import e.u.e0;
import e.u.h0;
import e.u.t;
import e.u.u;
import e.u.v;
import e.w.a.g.g_2;

import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class PlayerDatabase extends v {

    public static PlayerDatabase instance;

    /**
     * Builds and configures a new database object on each call. The context is reduced to its
     * application context so the database never holds an activity.
     */
    public static PlayerDatabase getInstance(final Context context) {
        // Use application context here, so anything we use the DB has access
        // to application context if needed.
        Context appContext = context.getApplicationContext();
        u migrations = new u();
        t writeAheadLogging = t.WRITE_AHEAD_LOGGING;
        if (appContext == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor ioExecutor = b.d;
        g_2 openHelperFactory = new g_2();
        // Write-ahead logging unless the device reports low RAM
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
        // A null ActivityManager also falls back to TRUNCATE. WAL is used only when the service
        // exists and reports normal RAM.
        t journalMode = activityManager != null && !activityManager.isLowRamDevice() ? writeAheadLogging : t.TRUNCATE;
        c configuration = new c(appContext, "jallalor_player", openHelperFactory, migrations, null, false,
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
            // The class is loaded with this class's loader and created through its no-argument
            // constructor. Each reflective failure becomes an unchecked exception naming the
            // class.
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

        v database = (v) created;
        // The helper is stored on the database before the following checks, which read database.d.
        e.w.a.c openHelper = database.d = database.d(configuration);
        e0 wrappedHelper = database.l(e0.class, openHelper);
        if (wrappedHelper != null) {
            wrappedHelper.f = configuration;
        }
        if (database.l(e.u.b.class, database.d) != null) {
            Objects.requireNonNull(database.e_4);
            throw null;
        }
        // The same flag goes to the open helper and to database.g, so both agree on WAL.
        boolean walEnabled = configuration.f == writeAheadLogging;
        database.d.setWriteAheadLoggingEnabled(walEnabled);
        database.h = null;
        database.b_3 = configuration.g;
        database.c = new h0(configuration.h);
        database.f_3 = false;
        database.g = walEnabled;

        // Match every required type converter against the provided ones
        Map map = database.e();
        BitSet usedConverters = new BitSet();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Class daoClass = (Class) entry.getKey();
            for (Class converterClass : (List<Class>) entry.getValue()) {
                // Scans the provided list from the end, so the last matching entry wins. -1 marks
                // no match and fails below.
                int i = configuration.e.size() - 1;
                while (true) {
                    if (i < 0) {
                        i = -1;
                        break;
                    }
                    if (converterClass.isAssignableFrom(configuration.e.get(i).getClass())) {
                        usedConverters.set(i);
                        break;
                    }
                    i--;
                }
                if (i < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                            + daoClass.getCanonicalName() + " is missing in the database configuration.");
                }
                // Each required converter class is bound to a single provided instance.
                database.l.put(converterClass, configuration.e.get(i));
            }
        }
        // Every provided entry must have matched some requirement. With no requirements and an
        // empty provided list, both checks pass.
        for (int i = configuration.e.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                Object converter = configuration.e.get(i);
                throw new IllegalArgumentException("Unexpected type converter " + converter
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        return (PlayerDatabase) database;
    }

    public abstract StreamDao streamDao();

    public abstract StreamHistoryDao historyDao();

}
