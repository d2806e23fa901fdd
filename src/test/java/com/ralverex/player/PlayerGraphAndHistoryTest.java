/*
 * Checks the player's dependency graph, the watch-history table and MainPlayerActivity's
 * onboarding, tabs and settings under Robolectric. setUp takes a fresh application from
 * PlayerTests and the PlayerStore from the AppComponent, clears the default preferences, and
 * clears the history table. It also keeps the list that PlayerTests.watchHistory fills with
 * history rows as the table changes, and later tests poll that list. Database reads and writes run
 * on their own threads that are joined at once, while results posted to the main looper are
 * awaited with waitFor or settle. Every opened activity is kept in opened so that tearDown can
 * take it through pause, stop and destroy.
 */
package com.ralverex.player;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralverex.player.gui.activity.MainPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.PlayerStore;
import app.data.db.relation.StreamHistoryWithStream;
import app.player.R;
import app.player.di.AppComponent;
import app.player.service.stream.StreamInfo;
import app.player.MediaInfoHolder;
import app.player.PlayQueueController;
import app.playback.info.InfoItem;
import app.ui.clicks.HistoryFragment;
import app.ui.list.HistoryAdapter;
import core.util.CoreUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The video player's graph, its watch history and its screen host (MainPlayerActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlayerGraphAndHistoryTest {
    private Application app;
    private PlayerStore store;
    /**
     * Rows appear newest first, and the list only changes while the main looper is idled, so it is
     * always read after waitFor or settle.
     */
    private List<StreamHistoryWithStream> history;
    private final List<ActivityController<MainPlayerActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = PlayerTests.freshApp();
        // JallalorPlayer.client is cast to AppComponent, so the graph must already be built by
        // freshApp.
        store = ((AppComponent) JallalorPlayer.client).cacheProvider.get();
        prefs().edit().clear().commit();
        history = PlayerTests.watchHistory(store, app);
        // The history is cleared after the watcher is attached, so its empty state is seen before
        // any test adds rows.
        clearHistory();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainPlayerActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Idling after the destroys runs the callbacks they posted now, rather than inside the
        // next test.
        settle();
    }

    @Test
    public void theAppStartBuildsTheGraphWhoseProvidersHandOutOneOfEach() {
        AppComponent component = (AppComponent) JallalorPlayer.client;
        // Each provider must hand out its class's singleton and the same object on every get, and
        // the one PlayerStore must be shared as the controller's playerController, the
        // MediaInfoHolder's store and the config's playerProvider.
        assertSame(PlayerStore.instance, component.cacheProvider.get());
        PlayQueueController controller = component.playerProvider.get();
        assertSame(PlayQueueController.instance, controller);
        assertSame(controller, component.playerProvider.get());
        assertSame(store, controller.playerController);
        assertSame(controller, controller.streamLoader.listener);
        MediaInfoHolder media = component.mediaProvider.get();
        assertSame(MediaInfoHolder.instance, media);
        assertSame(store, media.store);
        assertSame(component.configProvider.get(), component.configProvider.get());
        assertSame(store, component.configProvider.get().playerProvider);
        assertSame(app, component.applicationProvider.get());
    }

    @Test
    public void watchedStreamsAreRecordedNewestFirstAndARepeatBumpsItsRow() {
        // The same URL saved twice must leave one row, with lastViewTime set and repeat_count
        // raised to 2, before a second URL adds a row above it.
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=aaaaaaaaaaa", "First"), store, app);
        waitFor(() -> history.size() == 1);
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=aaaaaaaaaaa", "First"), store, app);
        // repeatCount queries the table on its own thread, so it is polled together with the list,
        // not read once.
        waitFor(() -> history.size() == 1 && history.get(0).lastViewTime > 0 && repeatCount() == 2);
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=bbbbbbbbbbb", "Second"), store, app);
        waitFor(() -> history.size() == 2);
        assertEquals("Second", history.get(0).stream.name);
        assertEquals("First", history.get(1).stream.name);
    }

    @Test
    public void nothingIsRecordedWhileTheHistorySettingIsOff() throws Exception {
        prefs().edit().putBoolean("prefs_history_tag", false).commit();
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=ccccccccccc", "Off"), store, app);
        // Nothing is expected to happen, so no condition can be awaited: the test gives the save
        // 300 ms, idles once and then expects the list to be empty.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(history.isEmpty());
    }

    @Test
    public void theShortcutOpensOnboardingOnceThenTheTabs() {
        MainPlayerActivity activity = open();
        // On the first launch onboarding_review_tag is unset, so the start destination must be
        // onboarding.
        assertEquals(R.id.onboardFragment, activity.navController.getCurrentDestination().getId());

        activity.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals(R.id.main_tabbed_fragment, activity.navController.getCurrentDestination().getId());
        assertTrue(prefs().getBoolean("onboarding_review_tag", false));
        // Leaving onboarding must store the flag and pin the shortcut with id "#1".
        assertTrue(pinnedShortcutIds().contains("#1"));

        // With the flag now stored, a second launch goes straight to the tabs, which must show
        // three pages and the stream widget.
        MainPlayerActivity again = open();
        assertEquals(R.id.main_tabbed_fragment, again.navController.getCurrentDestination().getId());
        ViewPager2 pager = again.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertNotNull(again.findViewById(R.id.stream_widget));
    }

    @Test
    public void theHistoryTabListsWhatTheDatabaseHoldsNewestFirst() {
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=ddddddddddd", "Older"), store, app);
        waitFor(() -> history.size() == 1);
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=eeeeeeeeeee", "Newer"), store, app);
        waitFor(() -> history.size() == 2);
        prefs().edit().putBoolean("onboarding_review_tag", true).commit();

        MainPlayerActivity activity = open();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // Page 2 is the history tab; switching without smooth scroll leaves no animation to wait
        // for.
        pager.setCurrentItem(2, false);
        settle();
        // The lookup relies on the nesting order (host fragment, its first child, then the child
        // that is a HistoryFragment), so a change in nesting breaks it with an index or
        // no-such-element exception.
        View historyPage = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof HistoryFragment).findFirst().get().requireView();
        RecyclerView list = historyPage.findViewById(R.id.items_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (InfoItem item : adapter.items) {
            names.add(item.info.getName());
        }
        // "Newer" was saved second, so it must be listed first, and the empty-list text must stay
        // hidden.
        assertEquals(List.of("Newer", "Older"), names);
        assertEquals(View.GONE, historyPage.findViewById(R.id.empty_list_description).getVisibility());
    }

    @Test
    public void settingsKeepTheSwitchesAddTheShortcutAndClearTheHistory() {
        CoreUtils.saveStreamInfo(stream("https://www.youtube.com/watch?v=fffffffffff", "Watched"), store, app);
        waitFor(() -> history.size() == 1);
        prefs().edit().putBoolean("onboarding_review_tag", true).commit();
        MainPlayerActivity activity = open();
        activity.findViewById(R.id.iv_settings).performClick();
        settle();
        assertEquals(R.id.settingsFragment, activity.navController.getCurrentDestination().getId());

        SwitchCompat autoplay = activity.findViewById(R.id.sw_settings_autoplay);
        SwitchCompat historySwitch = activity.findViewById(R.id.sw_settings_history);
        // Autoplay starts on; each click flips a switch and the preferences are read straight
        // after the click, so the switches must store their values without waiting on the looper.
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        historySwitch.performClick();
        assertFalse(prefs().getBoolean("prefs_auto_play_tag", true));
        assertFalse(prefs().getBoolean("prefs_history_tag", true));

        activity.findViewById(R.id.btn_settings_add_shortcut).performClick();
        assertTrue(pinnedShortcutIds().contains("#1"));

        activity.findViewById(R.id.btn_settings_clear_history).performClick();
        // Clearing the history is asynchronous, so the list is polled until it is empty.
        waitFor(history::isEmpty);

        activity.findViewById(R.id.iv_back).performClick();
        settle();
        assertEquals(R.id.main_tabbed_fragment, activity.navController.getCurrentDestination().getId());
        // Back from settings must return to the tabs and not finish the activity.
        assertFalse(activity.isFinishing());
    }

    private MainPlayerActivity open() {
        // An ACTION_MAIN intent, as the launcher shortcut sends; setup takes the activity through
        // create, start, resume and visible.
        Intent shortcut = new Intent(app, MainPlayerActivity.class).setAction(Intent.ACTION_MAIN);
        ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class, shortcut).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    private static StreamInfo stream(String url, String name) {
        StreamInfo info = new StreamInfo(0, url, name);
        // Uploader, duration and view count are filled so the saved row has its stream fields set.
        info.uploaderName = "Uploader";
        info.duration = 61;
        info.viewCount = 5;
        return info;
    }

    private int repeatCount() {
        // Returns 0 without querying the database when the list is empty.
        return history.isEmpty() ? 0 : readRepeatCount();
    }

    /**
     * The query runs on a new thread that is joined at once, so it is off the test thread but
     * finished on return; only the first row is read, and the count stays -1 if the table has no
     * row.
     */
    private int readRepeatCount() {
        final int[] count = {-1};
        Thread reader = new Thread(() -> {
            android.database.Cursor cursor = store.getDatabase(app).query("SELECT repeat_count FROM stream_history", null);
            if (cursor.moveToFirst()) {
                count[0] = cursor.getInt(0);
            }
            cursor.close();
        });
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return count[0];
    }

    private void clearHistory() {
        // The clear runs on its own thread and is joined, then the list is awaited until the
        // change reaches it through the looper.
        Thread clear = new Thread(() -> store.getDatabase(app).historyDao().clear());
        clear.start();
        try {
            clear.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        waitFor(history::isEmpty);
    }

    private List<String> pinnedShortcutIds() {
        List<String> ids = new ArrayList<>();
        // Collects the ids of all pinned shortcuts so that tests can check for "#1".
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            ids.add(info.getId());
        }
        return ids;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Five passes let callbacks that post further callbacks run as well.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s; the final assertTrue checks once more so a timeout
     * fails with its message.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
