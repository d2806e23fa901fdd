/*
 * Connects a player controller to LiveData for player state and track details, and manages a
 * floating popup window for the player. The constructor obtains the repository, resume store and
 * controller, registers itself as the controller's listener, builds the shared popup helper once,
 * registers a broadcast receiver and attaches two repository observers; onCleared undoes each of
 * these. Player callbacks feed setPlayerState, which starts or stops a 500 ms polling stream held
 * in subscriptionSlot. Track callbacks edit the PlaybackInfo stored in trackInfoLiveData in place.
 * Pause and blocked events also look up playback history to save a resume position.
 */
package com.ralverex.player.gui.model;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.MutableLiveData;

import receivers.ReceiverCompat;
import receivers.ActionReceiver;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.common.collect.m0_2;
import com.ralverex.player.JallalorPlayer;

import viewmodels.ViewModelCallback;
import viewmodels.RepositoryObserver;
import viewmodels.SourceDetailsCallback;
import viewmodels.PlayerState;
import viewmodels.ActionQueue;

import actions.DefaultActionQueue;

import base.BasePlayerViewModel;

import info.PlaybackInfo;
import info.ProgressInfo;

import inject.InstanceProvider;

import io.reactivex.rxjava3.internal.operators.observable.ObservableInterval;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import media.MediaEntry;

import prefs.PreferenceNames;

import repository.PlayerRepository;

import rx.DisposableHandle;
import rx.DisposableSlot;

import rxandroid.MainThreadSchedulers;

import rxcore.Stream;

import rxhelpers.DisposeState;
import rxhelpers.EmptyHandle;

import rxschedulers.SchedulerPool;

import services.ServiceLookup;

import source.PlaybackSource;

import util.PopupPlayerHelper;

import player.PlayerEventListener;
import player.PlaybackEvent;
import player.PlayerController;
import player.ResumePositionRepository;

public class VideoPlayerViewModel extends BasePlayerViewModel implements PlayerEventListener {
    /**
     * Holds the last PlayerState. setPlayerState compares new states against it, so repeating a
     * state has no side effects.
     */
    public final MutableLiveData playerStateLiveData = new MutableLiveData();
    /**
     * Non-null means a popup is showing, per isPopupShowing; closePopup sets it back to null.
     */
    public final AtomicReference popupViewRef = new AtomicReference<>();
    /**
     * Holds one PlaybackInfo that callbacks mutate in place. The progress, volume and video-size
     * callbacks do nothing while it is still null.
     */
    public final MutableLiveData trackInfoLiveData = new MutableLiveData();
    public final PlaybackInfo playbackInfo = new PlaybackInfo();
    public final PlayerController playerController;
    /**
     * Holds the polling handle. Every call to startPolling is guarded by isSubscriptionActive, so
     * a second poll is not started while a handle is stored.
     */
    public final DisposableSlot subscriptionSlot;
    public final PopupPlayerHelper popupHelper;
    public final ActionReceiver popupReceiver = new ActionReceiver(9, this);
    public final SharedPreferences preferences;
    public final RepositoryObserver sourceListener = new RepositoryObserver(this, 0);
    public final RepositoryObserver stateListener = new RepositoryObserver(this, 1);
    public String title = "";
    public DisposableHandle historyDisposable;
    /**
     * Actions from onPendingAction wait here until an event moves the state to PLAYING, which
     * flushes them.
     */
    public ActionQueue pendingActions = new DefaultActionQueue(10);

    public VideoPlayerViewModel(Application application) {
        super(application);

        PopupPlayerHelper component = JallalorPlayer.component;
        // The repository, the resume-position store and the controller are each obtained from a
        // provider held by the static component.
        playerRepository = (PlayerRepository) ((InstanceProvider) component.windowManager).get();
        resumePositionRepository = (ResumePositionRepository) ((InstanceProvider) component.popupView).get();
        playerController = (PlayerController) ((InstanceProvider) component.displayMetrics).get();
        subscriptionSlot = new DisposableSlot();
        // The controller reports events to this instance from here on, and its current source is
        // bound at once so track details exist before any source-change callback.
        playerController.listener = this;
        bindSource(playerController.currentSource);

        Context applicationContext = getApplication().getApplicationContext();
        // The helper is built only once and kept in a static field; later view models reuse its
        // window manager, metrics and layout params.
        if (PopupPlayerHelper.instance == null) {
            PopupPlayerHelper helper = new PopupPlayerHelper();
            DisplayMetrics metrics = new DisplayMetrics();
            helper.displayMetrics = metrics;
            WindowManager manager = ServiceLookup.getSystemService(applicationContext.getApplicationContext(),
                    WindowManager.class);
            helper.windowManager = manager;
            // Without a WindowManager the metrics stay at zero, giving a 0 by 0 popup at the
            // origin.
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(metrics);
            }
            /* Popup window: a third of the screen width at 16:9, centered */
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            float screenWidth = widthPixels;
            float popupWidth = screenWidth / 3.0F;
            float popupHeight = popupWidth / 1.7777778F;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) popupWidth, (int) popupHeight,
                    Build.VERSION.SDK_INT < 26 ? 2002 : 2038, 131080, -3);
            params.gravity = 51;
            params.softInputMode = 16;
            // Worked example for a 1080 by 2400 screen: width 360, height 360 / 1.7777778 = 202.5,
            // cast to 202; x = 540 - 180 = 360; y = 1200 - 101.25 = 1098.75, cast to 1098.
            params.x = (int) (screenWidth / 2.0F - popupWidth / 2.0F);
            params.y = (int) (heightPixels / 2.0F - popupHeight / 2.0F);
            helper.layoutParams = params;
            PopupPlayerHelper.instance = helper;
        }
        popupHelper = PopupPlayerHelper.instance;

        // The receiver registered below is unregistered in onCleared, where a failure to
        // unregister is caught and logged.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("popup_action_dismiss");
        intentFilter.addAction("popup_action_size_changed");
        intentFilter.addAction("resume_time_found");
        if (Build.VERSION.SDK_INT < 33)
            getApplication().registerReceiver(popupReceiver, intentFilter);
        else
            ReceiverCompat.register(
                    getApplication(),
                    popupReceiver,
                    intentFilter);
        Context context = getApplication();
        preferences = context.getSharedPreferences(
                PreferenceNames.getDefaultName(context),
                Context.MODE_PRIVATE);

        // onCleared detaches these same two observers.
        playerRepository.sourceData.f(sourceListener);
        playerRepository.stateData.f(stateListener);

    }

    @Override
    public final void onPendingAction(m0_2 action) {
        // The action is not run now; it stays queued until the PLAYING transition in
        // onPlaybackEvent flushes the queue.
        pendingActions.add(action);
    }

    @Override
    public final void onProgressChanged(int rendererIndex, int groupIndex, int trackIndex) {
        // A PlaybackInfo must already be stored, because this callback only edits an existing one
        // and never creates one.
        if (trackInfoLiveData.getValue() != null) {
            PlaybackInfo temp = (PlaybackInfo) trackInfoLiveData.getValue();
            temp.progress = new ProgressInfo(groupIndex, rendererIndex, trackIndex);
            trackInfoLiveData.i(temp);
        }
    }

    @Override
    public final void onDestroyed() {
        setPlayerState(PlayerState.DESTROY);
    }

    @Override
    public final void onSourceChanged(PlaybackSource source) {
        bindSource(source);
    }

    @Override
    public final void onPlaybackEvent(PlaybackEvent event) {
        // Events are matched by ordinal, so reordering PlaybackEvent constants changes which
        // branch runs. Ordinals 0 and 7, and any above 8, do nothing.
        switch (event.ordinal()) {
            case 1:
                setPlayerState(PlayerState.BUFFERING);
                break;

            case 2:
                setPlayerState(PlayerState.PAUSED_SEEK);
                break;

            case 3:
                setPlayerState(PlayerState.COMPLETED);
                break;

            case 4:
                setPlayerState(PlayerState.PLAYING);
                // The queue is flushed only after the state has been set to PLAYING, so queued
                // actions observe the playing state.
                pendingActions.flush();
                break;

            case 5:
                setPlayerState(PlayerState.PAUSED);

                // A pause stores the resume position; so does the blocked branch below.
                saveResumePosition();
                break;

            case 6:
                setPlayerState(PlayerState.BLOCKED);

                saveResumePosition();
                break;

            case 8:
                closePopup();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onVolumeChanged(float g) {
        if (trackInfoLiveData.getValue() != null) {
            PlaybackInfo temp = (PlaybackInfo) trackInfoLiveData.getValue();
            temp.volume = g;
            trackInfoLiveData.i(temp);
        }
    }

    @Override
    public final void onCleared() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets the remaining cleanup still run.
            getApplication().unregisterReceiver(popupReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerRepository.sourceData.j(sourceListener);
        playerRepository.stateData.j(stateListener);
        if (historyDisposable != null && !historyDisposable.isDisposed())
            historyDisposable.dispose();
        // Stops progress polling, which would otherwise keep ticking into this view model.
        if (isSubscriptionActive()) subscriptionSlot.replace(null);
    }

    public final void setPlayerState(PlayerState state) {
        // Enum identity comparison: a repeated state neither updates the LiveData nor touches
        // polling.
        if (playerStateLiveData.getValue() != state) {
            playerStateLiveData.i(state);
            // States are matched by ordinal. Ordinals 0 and 1 start polling when none is active;
            // 3, 5, 6 and 8 stop it; the others only update the LiveData.
            switch (state.ordinal()) {
                case 0:
                    Log.d("VideoPlayerViewModel", "onBlocked");
                    if (!isSubscriptionActive()) subscriptionSlot.replace(startPolling());
                    break;
                case 1:
                    Log.d("VideoPlayerViewModel", "onPlaying");
                    if (!isSubscriptionActive()) subscriptionSlot.replace(startPolling());
                    break;
                case 3:
                    Log.d("VideoPlayerViewModel", "onPaused");
                    if (isSubscriptionActive()) subscriptionSlot.replace(null);
                    break;
                case 5:
                    Log.d("VideoPlayerViewModel", "onCompleted");
                    // skip(1) runs only while the current index is below size - 1. For example,
                    // with size 3, index 1 skips and index 2 does not.
                    if (playerController.playlist.getCurrentIndex() < playerController.playlist.size() - 1)
                        playerController.playlist.skip(1);
                    if (isSubscriptionActive()) subscriptionSlot.replace(null);
                    break;
                case 6:
                    Log.d("VideoPlayerViewModel", "onError");
                    if (isSubscriptionActive()) subscriptionSlot.replace(null);
                    break;
                case 8:
                    Log.d("VideoPlayerViewModel", "onDestroy");
                    if (isSubscriptionActive()) subscriptionSlot.replace(null);
                    break;
                default:
                    break;
            }
        }
    }

    public final void closePopup() {
        if (isPopupShowing()) {
            PopupPlayerHelper helper = popupHelper;
            if (helper != null) {
                // Without a stored window manager, one is fetched from the popup view's
                // application context, and only if that view exists.
                if ((WindowManager) helper.windowManager == null) {
                    View view = (View) helper.popupView;
                    if (view != null) {
                        helper.windowManager = ServiceLookup.getSystemService(
                                view.getContext().getApplicationContext(), WindowManager.class);
                    }
                }
                if ((WindowManager) helper.windowManager != null) {
                    View view = (View) helper.popupView;
                    if (view != null) {
                        try {
                            // removeViewImmediate runs only while the view has a parent.
                            // removeView is attempted afterwards in any case, and an
                            // IllegalArgumentException from either call is logged instead of
                            // propagated.
                            if (view.getParent() != null) {
                                ((WindowManager) helper.windowManager).removeViewImmediate((View) helper.popupView);
                            }
                        } catch (IllegalArgumentException e) {
                            Log.w("PopupPlayerHelper", "Failed to remove popup from window manager", e);
                        }
                        try {
                            ((WindowManager) helper.windowManager).removeView((View) helper.popupView);
                        } catch (IllegalArgumentException e) {
                            Log.w("PopupPlayerHelper", "Failed to remove popup from window manager", e);
                        }
                    }
                }
            }
        }
        // Runs even when no helper or window manager was found, so isPopupShowing returns false
        // after any call.
        popupViewRef.set(null);
    }

    public final DisposableHandle startPolling() {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        var scheduler = SchedulerPool.computation;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Emits every 500 ms after a 500 ms first delay on the computation scheduler, and delivery
        // is moved to the main thread. The Math.max calls keep both delays non-negative.
        Stream stream = new ObservableInterval(Math.max(0L, 500L), Math.max(0L, 500L), unit, scheduler)
                .observeOn(MainThreadSchedulers.mainThread());
        io.reactivex.rxjava3.internal.observers.e_2 observer = new io.reactivex.rxjava3.internal.observers.e_2(
                new ViewModelCallback(this, 0), new ViewModelCallback(this, 1));
        stream.subscribe(observer);
        // The observer is also the disposable handle that callers store in subscriptionSlot.
        return observer;
    }

    public final void bindSource(PlaybackSource source) {
        // A null source is ignored. Both detail callbacks receive the same PlaybackInfo, so audio
        // and video details fill one instance.
        if (source != null) {
            PlaybackInfo temp = trackInfoLiveData.getValue() == null ? new PlaybackInfo()
                    : (PlaybackInfo) trackInfoLiveData.getValue();
            source.getAudioDetails().ifPresent(new SourceDetailsCallback(this, temp, 0));
            source.getVideoDetails().ifPresent(new SourceDetailsCallback(this, temp, 1));
        }
    }

    @Override
    public final void onRenderedFirstFrame() {
        // The state change happens first, even when the controller is not ready and no language
        // list is built.
        setPlayerState(PlayerState.VIDEO_IS_READY);
        PlaybackInfo temp = trackInfoLiveData.getValue() == null ? new PlaybackInfo()
                : (PlaybackInfo) trackInfoLiveData.getValue();
        if (playerController.isReady()) {
            ArrayList languages;
            // languages stays null when no track mapping exists yet or there is no text renderer
            // (index -1). A group with no formats is skipped, and a format without a language adds
            // null.
            if (playerController.isReady()) {
                int textRendererId = playerController.getTextRendererIndex();
                MappingTrackSelector selector = playerController.trackSelector;
                if (selector.getCurrentMappedTrackInfo() != null && textRendererId != -1) {
                    TrackGroupArray trackGroups = selector.getCurrentMappedTrackInfo().getTrackGroups(textRendererId);
                    languages = new ArrayList<>(trackGroups.length);
                    // Example: three text groups where the second has no formats produce a list of
                    // two language entries.
                    for (int i = 0; i < trackGroups.length; i++) {
                        TrackGroup group = trackGroups.get(i);
                        if (group.length > 0 && group.getFormat(0) != null) {
                            languages.add(group.getFormat(0).language);
                        }
                    }
                } else {
                    languages = null;
                }
            } else {
                languages = null;
            }
            temp.languages = languages;
            trackInfoLiveData.i(temp);
        }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        // Polling stops when loading ends while PAUSED and starts when loading begins with none
        // active; other combinations leave it unchanged.
        if (!isLoading &&
                playerStateLiveData.getValue()
                        == PlayerState.PAUSED && isSubscriptionActive())
            subscriptionSlot.replace(null);
        else if (isLoading && !isSubscriptionActive())
            this.subscriptionSlot.replace(this.startPolling());
    }

    @Override
    public final void onVideoSizeChanged(final VideoSize videoSize) {
        if (trackInfoLiveData.getValue() != null) {
            PlaybackInfo temp = (PlaybackInfo) trackInfoLiveData.getValue();
            // Float division: 1920 by 1080 gives 1.7777778. A height of 0 yields Infinity, or NaN
            // if the width is also 0, rather than an exception.
            temp.aspectRatio = (float) videoSize.width / videoSize.height;
            trackInfoLiveData.i(temp);
        }
    }

    public final boolean isPopupShowing() {
        return popupViewRef.get() != null;
    }

    public final boolean isSubscriptionActive() {
        // Returns true for any non-null handle. The DISPOSED marker is replaced by
        // EmptyHandle.INSTANCE before the null check, so only a null entry counts as inactive.
        DisposableHandle current = (DisposableHandle) subscriptionSlot.current.get();
        return (current == DisposeState.DISPOSED ? EmptyHandle.INSTANCE : current) != null;
    }

    public final void seekTo(final long position) {
        Player player = playerController.player;
        if (player != null)
            player.seekTo(position);
        // Seeking to exactly the duration also sets play-when-ready; without a player neither runs.
        if (player != null && (playerController.completed || player.getDuration() == position))
            /* When the video is finished
             * and then seek-back from the SeekBar,
             * playback should be resumed */
            playerController.player.setPlayWhenReady(true);

        // A seek from PAUSED_SEEK moves the state to BUFFERING. Polling is then started if no
        // handle is stored.
        if (playerStateLiveData.getValue() == PlayerState.PAUSED_SEEK)
            setPlayerState(PlayerState.BUFFERING);

        if (!isSubscriptionActive()) {
            DisposableHandle disposable = startPolling();
            subscriptionSlot.replace(disposable);
        }
    }

    public final void saveResumePosition() {
        final PlaybackInfo trackInfo = (PlaybackInfo) trackInfoLiveData.getValue();
        MediaEntry media = (MediaEntry) playerRepository.currentMedia.getValue();

        if (trackInfo != null && media != null && trackInfo.progress != null) {
            final long currentPlaybackPosition = media.getPlaybackTime();
            final long currentVideoDuration = trackInfo.progress.duration;

            // Positions below 420 are not saved. The duration check uses integer division: a
            // duration of 60999 gives 60 and returns, so the duration must be at least 61000.
            if (currentPlaybackPosition < 420L || (currentVideoDuration / 1000L) <= 60L)
                return;

            var playerDatabase = PlayerRepository.getDatabase(playerController.application);

            // The history lookup by media id runs on the io scheduler. The observer is kept in
            // historyDisposable so that onCleared can dispose a lookup still in flight.
            var observable = playerDatabase.historyDao()
                    .findByMediaId(media.getId())
                    .subscribeOn(SchedulerPool.io);

            io.reactivex.rxjava3.internal.observers.c_2 observer =
                    new io.reactivex.rxjava3.internal.observers.c_2(
                            new com.google.android.exoplayer2.analytics.b_2(
                                    media,
                                    currentVideoDuration,
                                    playerDatabase),
                            new ViewModelCallback(this, 2));
            observable.subscribe(observer);
            historyDisposable = observer;
        }
    }

    public final void selectTextLanguage(final String choice) {
        if (playerController.isReady()) {
            final int textRendererId = playerController.getTextRendererIndex();
            if (textRendererId != -1) {
                final DefaultTrackSelector selector =
                        playerController.trackSelector;
                final DefaultTrackSelector.Parameters.Builder builder =
                        selector.buildUponParameters();

                // The choice is reduced to a bare name when it holds both parentheses. For "(CC)
                // English", splitting on ")" and taking the last part gives "English". For
                // "English (en)", splitting on "(" and taking the first part gives "English".
                // Without both parentheses the choice is used unchanged.
                String realIsoCode = choice;
                if (realIsoCode.contains("(") && realIsoCode.contains(")")) {
                    if (realIsoCode.startsWith("(")) {
                        final String[] splitTag =
                                realIsoCode.split("\\)");
                        realIsoCode =
                                splitTag[splitTag.length - 1];
                    } else {
                        final String[] splitLang =
                                realIsoCode.split("\\(");
                        realIsoCode = splitLang[0];
                    }
                    realIsoCode = realIsoCode.trim();
                }

                // Both the raw choice and the stripped form are given as preferred languages, and
                // the text renderer is re-enabled in the same parameter set.
                final DefaultTrackSelector.Parameters parameters =
                        builder.setPreferredTextLanguages(choice, realIsoCode)
                                .setPreferredTextRoleFlags(64)
                                .setRendererDisabled(textRendererId, false).build();
                selector.setParameters(parameters);
            }

            final int rendererId = playerController.getTextRendererIndex();
            final DefaultTrackSelector selector = playerController.trackSelector;
            selector.setParameters(selector.buildUponParameters()
                    .setRendererDisabled(rendererId, false).build());
        }
    }
}
