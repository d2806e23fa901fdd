/*
 * Runs the video player end to end through MainPlayerActivity against VideoSite, a local site
 * started for each test: trending and search lists, video details, playback, the media
 * notification, the error screen, player menus and gestures, the popup player and the play queue.
 * setUp nulls the singletons of PlayerStore, PlayQueueController, MediaInfoHolder and
 * PlayerService so they are built again for the fresh application, starts VideoSite, marks
 * onboarding done and records every player state posted to store.mediaInfo in states. Most steps
 * finish asynchronously, so tests advance the main looper with idle and poll with waitFor.
 * tearDown destroys the opened activities, releases ExoPlayer and stops the site.
 */
package com.ralverex.player;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.C;
import com.ralverex.player.gui.activity.MainPlayerActivity;
import com.ralverex.player.gui.views.VideoPlayerView;
import com.ralverex.player.videoplayer.service.MediaPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.animation.PlayerInfoCallable;
import app.data.PlayerStore;
import app.data.db.relation.StreamHistoryWithStream;
import app.playback.info.ArrowText;
import app.player.R;
import app.player.di.AppComponent;
import app.player.service.InfoItem;
import app.player.service.PlayerService;
import app.player.service.exceptions.ContentUnavailableException;
import app.player.service.stream.StreamInfo;
import app.player.ui.FavoritesViewModel;
import app.player.ui.PlayerPreferencesViewModel;
import app.player.ui.SearchViewModel;
import app.player.ui.StreamViewModel;
import app.player.ui.VideoPlayerViewModel;
import app.player.MediaInfoHolder;
import app.player.PlayQueueController;
import app.queue.PlayQueue;
import app.queue.SingleStreamPlayQueue;
import app.queue.action.QueueAction;
import app.queue.action.QueueActionType;
import app.ui.clicks.BaseDetailsFragment;
import io.reactivex.subjects.PublishSubject;
import site.VideoSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The video player against the stand-in site: lists, search, details, playback, notification, errors. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest {
    private Application app;
    private PlayerStore store;
    /**
     * Each opened controller is kept so tearDown can pause, stop and destroy it, and a test that
     * ends an activity itself removes it first so it is not destroyed twice.
     */
    private final List<ActivityController<MainPlayerActivity>> opened = new ArrayList<>();
    /** The player's states in turn (the stand-in's short clips play through at once under Robolectric). */
    private final List<MediaInfoHolder.PlayerState> states = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = PlayerTests.freshApp();
        // the player's singletons keep an earlier test's application and state: start them anew
        PlayerStore.instance = null;
        PlayQueueController.instance = null;
        MediaInfoHolder.instance = null;
        PlayerService.instance = null;
        VideoSite.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean("onboarding_review_tag", true).commit();
        store = ((AppComponent) JallalorPlayer.client).cacheProvider.get();
        // observeForever has no lifecycle owner, so it records every change for the rest of the
        // test.
        store.mediaInfo.observeForever(states::add);
    }

    @After
    public void tearDown() {
        for (ActivityController<MainPlayerActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        MediaInfoHolder player = MediaInfoHolder.instance;
        if (player != null && player.exoPlayer != null) {
            // MediaInfoHolder outlives the activities, so its ExoPlayer is released here
            // explicitly.
            player.exoPlayer.release();
        }
        VideoSite.stop();
        idle();
    }

    @Test
    public void trendingListsTheSitesVideosAndLoadsMoreAtTheEndOfTheList() {
        // With autoplay off the first trending video must load but stay paused.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_auto_play_tag", false).commit();
        MainPlayerActivity activity = open();
        RecyclerView list = tab(activity, 0).requireView().findViewById(R.id.items_list);
        waitFor(() -> list.getAdapter().getItemCount() == VideoSite.PAGE_SIZE);
        assertEquals(View.VISIBLE, list.getVisibility());

        // The list is shrunk to 120 px so that a 400 px scroll reaches its end and loads the next
        // page, making 2 × PAGE_SIZE items.
        list.getLayoutParams().height = 120;
        list.requestLayout();
        idle();
        list.scrollBy(0, 400);
        waitFor(() -> list.getAdapter().getItemCount() == 2 * VideoSite.PAGE_SIZE);
        List<String> firstSix = new ArrayList<>();
        for (int i = 0; i < 2 * VideoSite.PAGE_SIZE; i++) {
            // Column 1 of each VIDEOS row holds the name that the queue's items are compared
            // against.
            firstSix.add(VideoSite.VIDEOS[i][1]);
        }
        assertEquals(firstSix, names(store.queue.getValue()));
        // the first trending video loads as the list comes in, and with autoplay off it waits, paused
        waitFor(() -> store.currentItem.getValue() != null);
        assertEquals("Morning river walk", store.currentItem.getValue().getName());
        waitFor(() -> store.mediaInfo.getValue() == MediaInfoHolder.PlayerState.STATE_PAUSED);
        assertFalse(states.contains(MediaInfoHolder.PlayerState.STATE_PLAYING));
    }

    @Test
    public void aSearchListsResultsAndSuggestionsAndAnEmptyQueryKeepsTheSuggestions() {
        MainPlayerActivity activity = open();
        SearchViewModel search = viewModels(activity).get(SearchViewModel.class);
        SearchView searchView = activity.findViewById(R.id.searchView);

        // Typing "pia" without submitting asks only for suggestions, and two are expected.
        searchView.setQuery("pia", false);
        waitFor(() -> search.suggestionAdapter.getCount() == 2);
        searchView.setQuery("", false);
        // After an empty query and 300 ms of looper time the two suggestions must still be shown.
        idle(300);
        assertEquals(2, search.suggestionAdapter.getCount());

        // Passing true submits the query, which runs a real search.
        searchView.setQuery("bread", true);
        StreamViewModel results = viewModels(activity).get(StreamViewModel.class);
        waitFor(() -> results.state.getValue() == StreamViewModel.StreamState.SHOW_RESULT);
        assertEquals(List.of("Baking bread at home", "Bread rolls in 20 minutes"), names(results.adapter.items));
        // The search tab's list must use the model's own adapter, not a copy.
        ListView resultList = tab(activity, 1).requireView().findViewById(R.id.infoListView);
        assertSame(results.adapter, resultList.getAdapter());

        searchView.setQuery("nothing like this", true);
        // A query that matches nothing must end in the EMPTY state.
        waitFor(() -> results.state.getValue() == StreamViewModel.StreamState.EMPTY);
    }

    @Test
    public void tappingAVideoShowsItsDetailsAndRelatedVideosPlaysItAndRecordsIt() {
        // The history watcher is set up before the screen opens, so the row written by playback is
        // seen.
        List<StreamHistoryWithStream> history = PlayerTests.watchHistory(store, app);
        MainPlayerActivity activity = open();
        tapTrending(activity, 1);
        waitFor(() -> store.currentItem.getValue() != null && "Baking bread at home".equals(store.currentItem.getValue().getName()));

        waitFor(() -> "Baking bread at home".contentEquals(this.<TextView>view(activity, R.id.detail_video_title_view).getText()));
        // Counts are expected with grouping separators, e.g. 9021 shown as "9,021 views".
        assertEquals("9,021 views", this.<TextView>view(activity, R.id.detail_view_count_view).getText().toString());
        assertEquals("610", this.<TextView>view(activity, R.id.detail_thumbs_up_count_view).getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.detail_thumbs_down).getVisibility());
        assertEquals("Kitchen Corner", this.<TextView>view(activity, R.id.detail_uploader_text_view).getText().toString());
        waitFor(() -> "Flour, water, salt and time.".equals(this.<TextView>view(activity, R.id.detail_description_view).getText().toString()));
        // The related videos arrive later than the title, so the six of them are awaited.
        waitFor(() -> viewModels(activity).get(FavoritesViewModel.class).selectionState.items.size() == 6);

        waitFor(() -> states.contains(MediaInfoHolder.PlayerState.STATE_PLAYING));
        VideoPlayerViewModel model = viewModels(activity).get(VideoPlayerViewModel.class);
        // The short clip is expected to play through to COMPLETED, and only then is the history
        // row checked.
        waitFor(() -> model.getState() == VideoPlayerViewModel.PlaybackState.COMPLETED);
        waitFor(() -> !history.isEmpty() && "Baking bread at home".equals(history.get(0).stream.name));
    }

    @Test
    public void theNotificationsButtonsPlayTheNextAndThePreviousVideoAndClose() throws Exception {
        MainPlayerActivity activity = open();
        waitFor(() -> "Morning river walk".equals(store.currentItem.getValue() == null ? null : store.currentItem.getValue().getName()));
        tapTrending(activity, 1);
        waitFor(() -> states.contains(MediaInfoHolder.PlayerState.STATE_PLAYING));
        // Robolectric records the service start but does not run it, so the service is built from
        // that intent here.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), start.getComponent().getClassName());
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Baking bread at home", shadowOf(notification).getContentTitle().toString());

        // its tap brings the minimised player back
        PlayerPreferencesViewModel.UiState ui = viewModels(activity).get(PlayerPreferencesViewModel.class).uiState.getValue();
        viewModels(activity).get(VideoPlayerViewModel.class).gestureListener.onMinimizeRequested(true);
        assertFalse(ui.isVisible);
        // The notification's intent is delivered to the activity that is already running, the way
        // a tap would reach it.
        opened.get(0).newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        idle();
        assertTrue(ui.isVisible && ui.isEnabled);

        // before the tapped video the first trending one played; next is the one after it in the queue
        notification.actions[0].actionIntent.send();
        waitFor(() -> "Morning river walk".equals(store.currentItem.getValue().getName()));
        notification.actions[2].actionIntent.send();
        waitFor(() -> "River fishing basics".equals(store.currentItem.getValue().getName()));

        notification.actions[3].actionIntent.send();
        idle();
        // Closing must set STATE_CLOSED, stop the service and cancel every notification.
        assertEquals(MediaInfoHolder.PlayerState.STATE_CLOSED, store.mediaInfo.getValue());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // a MainPlayerActivity that the notification's intent creates anew, the old one gone, shows the player too
        opened.remove(0).pause().stop().destroy();
        // A cold start from the same notification intent must show the player fragment and enable
        // the player UI.
        ActivityController<MainPlayerActivity> again = Robolectric.buildActivity(MainPlayerActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        opened.add(again);
        idle();
        assertEquals(View.VISIBLE, view(again.get(), R.id.player_fragment_view).getVisibility());
        assertTrue(viewModels(again.get()).get(PlayerPreferencesViewModel.class).uiState.getValue().isEnabled);
    }

    @Test
    public void theDetailsShareButtonOffersTheVideosLinkToShare() {
        MainPlayerActivity activity = open();
        tapTrending(activity, 1);
        waitFor(() -> "Baking bread at home".contentEquals(this.<TextView>view(activity, R.id.detail_video_title_view).getText()));
        view(activity, R.id.share).performClick();
        idle();
        // The share button must start a chooser wrapping an intent whose text is the video's watch
        // URL.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(VideoSite.watchUrl("v02bbbbbbbb"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFailedLoadShowsTheErrorScreenWhoseRetryLoadsAgain() {
        MainPlayerActivity activity = open();
        waitFor(() -> store.currentItem.getValue() != null);
        String first = store.currentItem.getValue().getUrl();
        // With this property cleared the next load is expected to fail and open the error screen.
        System.clearProperty(VideoSite.SETTING);
        tapTrending(activity, 2);
        waitFor(() -> activity.navController.getCurrentDestination().getId() == R.id.errorFragment);
        assertEquals(app.getString(R.string.content_not_available), this.<TextView>view(activity, R.id.tv_error_message).getText().toString());

        try {
            VideoSite.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The current item is nulled before the retry so the wait below only passes on a fresh
        // load, which must be of the URL that was current before the failed tap.
        store.currentItem.setValue(null);
        view(activity, R.id.retry_view).performClick();
        waitFor(() -> store.currentItem.getValue() != null);
        assertEquals(first, store.currentItem.getValue().getUrl());

        // Back from the error screen must return to the tabs, not finish the activity.
        activity.onBackPressed();
        assertEquals(R.id.main_tabbed_fragment, activity.navController.getCurrentDestination().getId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePlayersMenusSetSpeedQualityAndCaptionsAndADoubleTapOnTheLeftSeeksBack() {
        MainPlayerActivity activity = open();
        tapTrending(activity, 1);
        waitFor(() -> states.contains(MediaInfoHolder.PlayerState.STATE_PLAYING));
        VideoPlayerView playerView = view(activity, R.id.player_view);
        MediaInfoHolder player = playerView.model.player;

        Menu speeds = playerView.speedMenu.getMenu();
        // Item 4 of the speed menu must set the playback speed to 1.5.
        playerView.onMenuItemClick(speeds.getItem(4));
        assertEquals(1.5f, player.exoPlayer.getPlaybackParameters().speed, 0.001f);

        // The quality menu fills once the streams are known; it starts at 360p, and picking item 1
        // must select 720p and store it as the preferred resolution.
        waitFor(() -> playerView.qualityMenu.getMenu().size() == 2);
        assertEquals("360p", playerView.qualityText.getText().toString());
        playerView.onMenuItemClick(playerView.qualityMenu.getMenu().getItem(1));
        waitFor(() -> player.selectedQualityIndex == 1);
        assertEquals("720p", player.preferredResolution);
        waitFor(() -> "720p".contentEquals(playerView.qualityText.getText()));

        Menu captions = playerView.captionMenu.getMenu();
        assertEquals(List.of("No captions", "en", "de"), List.of(captions.getItem(0).getTitle().toString(),
                captions.getItem(1).getTitle().toString(), captions.getItem(2).getTitle().toString()));
        // Identifier 2 must select the "de" captions and store them under CAPTION_USER_SET_TAG,
        // and identifier 0 must disable the text renderer.
        captions.performIdentifierAction(2, 0);
        assertEquals("de", player.trackSelector.getParameters().preferredTextLanguages.get(0));
        assertEquals("de", PreferenceManager.getDefaultSharedPreferences(app).getString("CAPTION_USER_SET_TAG", null));
        captions.performIdentifierAction(0, 0);
        assertTrue(player.trackSelector.getParameters().getRendererDisabled(player.getRendererIndex(C.TRACK_TYPE_TEXT)));

        // The player is paused once it has moved past 0 so the position stays put; the view is
        // laid out 900 px wide so a tap at x = 100 falls on its left side, where a double tap must
        // seek back.
        waitFor(() -> player.exoPlayer.getCurrentPosition() > 0);
        player.exoPlayer.setPlayWhenReady(false);
        idle();
        long before = player.exoPlayer.getCurrentPosition();
        playerView.layout(0, 0, 900, 300);
        android.view.MotionEvent tap = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0);
        new app.player.gesture.PlayerGestureListener(playerView).onDoubleTap(tap);
        idle();
        assertTrue(player.exoPlayer.getCurrentPosition() < before);
    }

    @Test
    public void leavingTheScreenWhilePlayingMovesThePlayerToAPopupWindowWhenAllowed() {
        // Both the overlay permission and the user's popup setting are granted, and both are
        // needed for the popup.
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefs_is_popup_player_allowed_by_user_tag", true).commit();
        ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class,
                new Intent(app, MainPlayerActivity.class).setAction(Intent.ACTION_MAIN)).setup();
        MainPlayerActivity activity = controller.get();
        idle();
        VideoPlayerViewModel model = viewModels(activity).get(VideoPlayerViewModel.class);
        // Pauses the activity the first time PLAYING arrives while no popup exists, as leaving the
        // screen during playback would.
        store.mediaInfo.observeForever(state -> {
            if (state == MediaInfoHolder.PlayerState.STATE_PLAYING && model.controller.popupView == null) {
                controller.pause();
            }
        });
        tapTrending(activity, 1);
        waitFor(() -> model.controller.popupView != null);
        assertNotNull(model.controller.popupView);
        // The popup becomes the surface the video is drawn on, and it must be in mini mode.
        assertSame(model.controller.popupView, model.surfaceView.get());
        assertTrue(((VideoPlayerView) model.controller.popupView).isMiniMode());

        // Resuming the screen must remove the popup and clear the surface reference.
        controller.resume();
        assertNull(model.controller.popupView);
        assertNull(model.surfaceView.get());
        // Added only now so tearDown destroys it; the observer above stays attached until the test
        // ends.
        opened.add(controller);
    }

    @Test
    public void anUnavailableVideoIsReportedWithTheSitesReason() throws Exception {
        try {
            // The UNAVAILABLE video must throw ContentUnavailableException with the site's reason,
            // and fail() catches the case where nothing is thrown.
            new PlayerInfoCallable(0, VideoSite.watchUrl(VideoSite.UNAVAILABLE)).call();
            fail();
        } catch (ContentUnavailableException e) {
            assertEquals("This video is not available", e.getMessage());
        }
        // The callable runs on the test thread without a looper, and must parse two resolutions,
        // two subtitle languages and six related items.
        StreamInfo info = (StreamInfo) new PlayerInfoCallable(0, VideoSite.watchUrl("v04dddddddd")).call();
        assertEquals("Piano for beginners", info.getName());
        assertEquals(List.of("360p", "720p"), List.of(info.videoStreams.get(0).resolution, info.videoStreams.get(1).resolution));
        assertEquals(List.of("en", "de"), new ArrayList<>(info.subtitles.keySet()));
        assertEquals(6, info.getRelatedItems().size());
    }

    @Test
    public void theQueuePostsItsActionsAndKeepsItsIndexInBounds() throws Exception {
        StreamInfo info = (StreamInfo) new PlayerInfoCallable(0, VideoSite.watchUrl("v04dddddddd")).call();
        PlayQueue queue = new SingleStreamPlayQueue(info);
        List<QueueActionType> actions = new ArrayList<>();
        // A fresh subject is put in so this test records every action type the queue posts from
        // here on.
        queue.eventSubject = PublishSubject.create();
        queue.eventSubject.subscribe((QueueAction action) -> actions.add(action.getType()));

        // Setting the position must store 1500 as the recovery position; later, setIndex(3) on two
        // items must give index 1, advancing past the end must leave no current item, and setIndex
        // on an empty queue must not throw, with the action types compared in order below.
        queue.setPlaybackPosition(0, 1500);
        assertEquals(1500, queue.getCurrent().getRecoveryPosition());
        queue.append(List.of(new app.queue.PlayQueueItem(info)));
        queue.setIndex(3);
        assertEquals(1, queue.getIndex());
        queue.advance(true);
        assertNull(queue.getCurrent());
        queue.removeAt(0);
        queue.removeAt(0);
        assertTrue(queue.isEmpty());
        queue.setIndex(5);
        assertEquals(List.of(QueueActionType.RECOVERY, QueueActionType.APPEND, QueueActionType.SELECT, QueueActionType.ERROR,
                QueueActionType.SELECT), actions);
    }

    @Test
    public void theSearchTabShownAgainTakesQueries() {
        MainPlayerActivity activity = open();
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // The search tab is left and shown again, and its search view must still accept input
        // afterwards.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        assertTrue(view(activity, R.id.searchView).isEnabled());
    }

    @Test
    public void aRecreatedScreenLeavesNoListOfTheOldOneInTheSearchModel() {
        open();
        // Recreating keeps the activity-scoped SearchViewModel, which must not keep the old
        // screen's RecyclerView.
        opened.get(0).recreate();
        idle();
        SearchViewModel search = viewModels(opened.get(0).get()).get(SearchViewModel.class);
        assertNull(((BaseDetailsFragment) search.recentsFragment).recyclerView);
    }

    @Test
    public void closingThePlayerScreenLeavesNoCallbackOfItsViewModels() {
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        MainPlayerActivity activity = open();
        SearchViewModel search = viewModels(activity).get(SearchViewModel.class);
        StreamViewModel results = viewModels(activity).get(StreamViewModel.class);
        // The screen registers one network callback, which must be gone after destroy.
        assertEquals(1, shadowOf(network).getNetworkCallbacks().size());
        opened.remove(0).pause().stop().destroy();

        assertTrue(shadowOf(network).getNetworkCallbacks().isEmpty());
        assertFalse(store.currentUrl.hasObservers());
        // After destroy, calling PlayerService's listeners directly must no longer reach the old
        // models: suggestions stay at 0 and the result state stays READY.
        PlayerService.instance.listListener.onList(List.of(new ArrowText(false, "piano")));
        assertEquals(0, search.suggestionAdapter.getCount());
        PlayerService.instance.errorListener.onError(new Exception());
        idle();
        assertEquals(StreamViewModel.StreamState.READY, results.state.getValue());
    }

    private void tapTrending(MainPlayerActivity activity, int position) {
        RecyclerView list = tab(activity, 0).requireView().findViewById(R.id.items_list);
        // Waits until the first page is in and the row at that position is bound, since clicks
        // need a view holder.
        waitFor(() -> list.getAdapter().getItemCount() >= VideoSite.PAGE_SIZE && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemRoot).performClick();
    }

    private MainPlayerActivity open() {
        ActivityController<MainPlayerActivity> controller = Robolectric.buildActivity(MainPlayerActivity.class,
                new Intent(app, MainPlayerActivity.class).setAction(Intent.ACTION_MAIN)).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** The pager's fragment of a tab (FragmentStateAdapter tags it "f" + position). */
    private static Fragment tab(MainPlayerActivity activity, int position) {
        // Takes the activity's primary navigation fragment and then that fragment's own primary
        // navigation child, which hosts the pager.
        Fragment tabs = activity.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        return tabs.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static ViewModelProvider viewModels(MainPlayerActivity activity) {
        return new ViewModelProvider(activity);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(MainPlayerActivity activity, int id) {
        // Unchecked cast: the caller's target type must match the view with that id, or a
        // ClassCastException follows at the call site.
        return (T) activity.findViewById(id);
    }

    private static List<String> names(List<InfoItem> items) {
        List<String> names = new ArrayList<>();
        for (InfoItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static void idle() {
        idle(50);
    }

    /**
     * Advances the looper clock in 10 ms steps, so idle() runs 5 steps and idle(300) runs 30.
     */
    private static void idle(long millis) {
        for (long i = 0; i < millis; i += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Up to 300 rounds, each advancing looper time by 20 ms and sleeping 20 ms of real time so
     * background threads can progress; the final assertTrue checks once more so a timeout fails
     * with its message.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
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
