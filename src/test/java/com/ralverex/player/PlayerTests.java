/*
 * Gives each Robolectric test a fresh Application and a list that follows the watch history.
 * freshApp resets the shared view-model factory and registers Picasso's provider before it returns
 * the Application, so a test should call it first. watchHistory returns one list that an observer
 * refills each time the query emits.
 */
package com.ralverex.player;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.data.PlayerStore;
import app.data.db.relation.StreamHistoryWithStream;

/** What the player tests share: a fresh process for each test and the watch history as it changes. */
final class PlayerTests {

    /** This test's Application, set up as Android starts the process. */
    static Application freshApp() throws Exception {
        // One Application a process on Android; here each test has its own, so the view model
        // factory that keeps the first one is dropped.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the static field set to null, the next factory lookup has to build a factory for
        // this test's Application.
        factory.set(null, null);
        // as Android does from the (merged) manifest: Picasso takes its context from its provider
        Robolectric.setupContentProvider(PicassoProvider.class, "com.jallalor.com.squareup.picasso");
        return RuntimeEnvironment.getApplication();
    }

    /** The history rows, newest first, kept up to date as the database changes. */
    static List<StreamHistoryWithStream> watchHistory(PlayerStore store, Application app) {
        List<StreamHistoryWithStream> history = new ArrayList<>();
        store.getDatabase(app).historyDao().getStreamHistoryWithStreams().observeForever(rows -> {
            // Clearing and then refilling keeps the same list object the caller holds.
            // observeForever has no lifecycle owner, so the observer stays in place for the rest
            // of the test.
            history.clear();
            history.addAll(rows);
        });
        return history;
    }

    private PlayerTests() {
    }
}
