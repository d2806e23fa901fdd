/*
 * A RelativeLayout that inflates the video player layout, keeps references to both a full-size and
 * a mini set of controls, and sends clicks, popup menu picks and seek bar drags to the player held
 * by a shared view model. The constructors only call initViews to look up child views; setModel
 * must run next, because it attaches listeners, builds the speed menu, styles subtitles, registers
 * the LiveData observers and connects the ExoPlayer to the surface and subtitle view. Most methods
 * choose between full and mini widgets through isMiniMode, which checks the model's surface view
 * reference. One Handler queues the hide tasks, and every schedule or hide call first clears all
 * messages pending on it.
 */
package com.ralverex.player.gui.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.ralverex.player.gui.activity.MainPlayerActivity;

import androidx.preference.PreferenceManager;

import core.util.CoreUtils;

import app.player.R;
import app.player.ui.VideoPlayerViewModel;
import app.player.gesture.PlayerTouchListener;
import app.player.gesture.PlayerStateObserver;
import app.player.gesture.ShowControlsTask;
import app.player.gesture.PlaybackInfoObserver;
import app.player.gesture.HideBottomBarTask;
import app.player.gesture.PlayerGestureListener;
import app.player.gesture.VisibilityAnimatorListener;
import app.player.gesture.HideTopBarTask;
import app.queue.PlayQueue;
import app.model.StreamType;
import app.player.service.stream.VideoStream;
import app.player.animation.AnimationType;
import app.player.MediaInfoHolder;
import app.player.subscription.QueueSubscription;
import app.player.media.FormatUtil;

import java.util.List;
import java.util.Objects;

public class VideoPlayerView extends RelativeLayout
        implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener,
        SeekBar.OnSeekBarChangeListener,
        PopupMenu.OnDismissListener {

    /**
     * Assigned only by setModel; nearly every method dereferences it, so they need setModel to
     * have run first.
     */
    public VideoPlayerViewModel model;

    public View errorLayout;
    public View controlsLayout;
    public TextView seekText;
    public SurfaceView surfaceView;
    public AspectRatioFrameLayout aspectRatioLayout;
    public ProgressBar loadingProgress;
    public TextView speedText;
    public TextView qualityText;
    public ImageButton captionButton;
    public SeekBar seekBar;
    public ImageView playPauseButton;
    public ImageView playPreviousButton;
    public ImageView playNextButton;
    public ImageButton switchFullscreenButton;
    public ImageButton switchPopupButton;
    public TextView currentTimeText;
    public TextView endTimeText;
    public SubtitleView subtitleView;

    public PopupMenu qualityMenu;
    public PopupMenu speedMenu;
    public PopupMenu captionMenu;

    // mini
    public View miniControlsLayout;
    public SeekBar miniSeekBar;
    public ImageView miniPlayPauseButton;
    public ImageView miniPlayPreviousButton;
    public ImageView miniPlayNextButton;
    public View miniCloseButton;
    public TextView miniCurrentDisplaySeek;
    public TextView miniQualityText;
    public TextView miniPlaybackSpeedText;
    public View miniSwitchFullscreenButton;
    public ImageButton miniZoomButton;


    /**
     * Set to true when any popup menu is shown and back to false in onDismiss.
     */
    public boolean menuShowing = false;
    /**
     * Every auto-hide task is posted here; removeCallbacksAndMessages(null) in scheduleAutoHide
     * and hideControls drops all pending ones at once.
     */
    public final Handler handler = new Handler();
    public TextView liveSyncButton;
    /**
     * Last ratio pushed to aspectRatioLayout; setAspectRatio compares against it to skip repeats,
     * so starting at 1.0 means a first ratio of exactly 1.0 is never pushed.
     */
    public Float aspectRatio = 1.0f;

    /**
     * Read by setExtraControlsVisible; for LIVE_STREAM and AUDIO_LIVE_STREAM the time and menu
     * labels are not shown again.
     */
    public StreamType streamType;
    public TextView timeSeparator;
    /**
     * The one running animation started by animateControl; a new call ends the previous one before
     * replacing it.
     */
    public ValueAnimator animator;

    /**
     * Both constructors only inflate and find children; listeners, menus and player wiring wait
     * for setModel.
     */
    public VideoPlayerView(Context context) {
        super(context);
        initViews(context);
    }
    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setModel (@NonNull VideoPlayerViewModel model){
        this.model = model;

        // в альбомной ориентации
        if (getContext().getResources().getDisplayMetrics().heightPixels < getContext().getResources().getDisplayMetrics().widthPixels) {
            switchFullscreenButton.setImageResource(R.drawable.ic_close_fullscreen);
        }
        // Set on the root view, so the screen stays on for the whole window while this player is
        // shown.
        getRootView().setKeepScreenOn(true);

        // seekBar
        seekBar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN); //цвет точка
        seekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY); //полоса

        //миниатюры
        miniSeekBar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        miniSeekBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // создание статических менюшек
        qualityMenu = new PopupMenu(getContext(), qualityText);
        speedMenu = new PopupMenu(getContext(), speedText);
        captionMenu = new PopupMenu(getContext(), captionButton);

    // скорость воспроизведения
        if (speedMenu != null) {
            // Removing group 79 first keeps a repeated setModel from adding duplicate entries; 79
            // is also the group onMenuItemClick matches for speed.
            speedMenu.getMenu().removeGroup(79); // unique speed menu group id
            // The item id is the index i into PLAYBACK_SPEEDS, which onMenuItemClick uses to read
            // the speed back.
            for (int i = 0; i < Objects.requireNonNull(model.player).PLAYBACK_SPEEDS.length; i++) {
                speedMenu.getMenu().add(79, i, 0,     // unique id, 79
                        FormatUtil.formatRatio(Objects.requireNonNull(model.player)
                        .PLAYBACK_SPEEDS[i]));
            }
            speedMenu.setOnMenuItemClickListener(this);
            speedMenu.setOnDismissListener(this);
        }

        // zoom
        boolean isZoomActive = model.preferences.getInt("prefs_popup_size_int_tag", 0) == 2;
        miniZoomButton.setImageResource(isZoomActive ? R.drawable.ic_zoom_out : R.drawable.ic_zoom_in);

        // субтитры
        final CaptioningManager captioningManager =
                (CaptioningManager) getContext().getSystemService(Context.CAPTIONING_SERVICE);
        // The system font scale is used only while system captioning is enabled; otherwise the
        // scale is 1.
        final float captionScale = captioningManager != null && captioningManager.isEnabled()
                ? captioningManager.getFontScale() : 1;
        CaptionStyleCompat captionStyle = captioningManager != null && captioningManager.isEnabled() ?
                CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle())
                : CaptionStyleCompat.DEFAULT;

        if (isMiniMode()) {
            // отключение в mini
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);

            final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            final int minimumLength = Math.min(metrics.heightPixels, metrics.widthPixels);
            // The shorter screen side is divided by this value: scale 1 gives 20, so a 1080 px
            // side yields 54 px text; scale 1.5 gives 20 + 4 × (−0.5) = 18, so 60 px. Larger
            // scales shrink the divisor and enlarge the text.
            final float captionRatioInverse = 20f + 4f * (1f - captionScale);
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, (float) minimumLength / captionRatioInverse);
        }

        // Styles embedded in the subtitle track are applied only when the user has no custom
        // caption style, that is when the style equals DEFAULT.
        subtitleView.setApplyEmbeddedStyles(captionStyle.equals(CaptionStyleCompat.DEFAULT));
        subtitleView.setStyle(captionStyle);


        playPauseButton.setOnClickListener(this);
        playPreviousButton.setOnClickListener(this);
        playNextButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        switchFullscreenButton.setOnClickListener(this);


        switchPopupButton.setOnClickListener(this);
        qualityText.setOnClickListener(this);
        liveSyncButton.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(this);

        qualityMenu.setOnMenuItemClickListener(this);
        qualityMenu.setOnDismissListener(this);
        speedMenu.setOnMenuItemClickListener(this);
        speedMenu.setOnDismissListener(this);

        captionButton.setOnClickListener(this);

        // mini
        miniSeekBar.setOnSeekBarChangeListener(this);
        miniPlayPauseButton.setOnClickListener(this);
        miniPlayNextButton.setOnClickListener(this);
        miniPlayPreviousButton.setOnClickListener(this);

        miniCloseButton.setOnClickListener(this);
        miniQualityText.setOnClickListener(this);
        miniPlaybackSpeedText.setOnClickListener(this);
        miniSwitchFullscreenButton.setOnClickListener(this);
        miniZoomButton.setOnClickListener(this);

        // Touches on the whole view go to PlayerTouchListener, which is given this detector for
        // gesture handling.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener(this));
        this.setOnTouchListener(new PlayerTouchListener(this, gestureDetector));

        // observeForever registers without a lifecycle owner, so these observers stay active until
        // explicitly removed.
        model.playbackState.observeForever(new PlayerStateObserver(this));
        model.playerStateLiveData.observeForever(new PlaybackInfoObserver(this));

        // привязка плеера к поверхности и субтитрам
        final MediaInfoHolder player = model.player;
        // Video frames render into surfaceView, the model receives video events such as size
        // changes, and subtitle cues go straight to subtitleView.
        player.exoPlayer.setVideoSurfaceView(surfaceView);
        player.exoPlayer.addVideoListener(model);
        player.exoPlayer.addTextOutput(subtitleView);
    }

    /**
     * Inflates the layout with this view as parent, then caches each child; findViewById returns
     * null for an id the layout lacks.
     */
    public final void initViews (@NonNull final Context context){
        RelativeLayout.inflate(context, R.layout.video_player_layout, this);

        aspectRatioLayout = findViewById(R.id.aspectRatioLayout);
        surfaceView = findViewById(R.id.surfaceView);
        loadingProgress = findViewById(R.id.progressBarLoading); //видимость запуск
        errorLayout = findViewById(R.id.error_layout); //видимость ошибки

        controlsLayout = findViewById(R.id.controls_layout); //видимость элементов управ
        seekText = findViewById(R.id.currentDisplaySeek); // изменяется
        seekBar = findViewById(R.id.playbackSeekBar);
        currentTimeText = findViewById(R.id.playbackCurrentTime);
        endTimeText = findViewById(R.id.playbackEndTime);
        liveSyncButton = findViewById(R.id.playbackLiveSync);
        speedText = findViewById(R.id.playbackSpeedTextView);
        qualityText = findViewById(R.id.qualityTextView);
        timeSeparator = findViewById(R.id.timeSeparator);
        //кнопки
        playPauseButton = findViewById(R.id.playPauseButton);
        playPreviousButton = findViewById(R.id.playPreviousButton);
        playNextButton = findViewById(R.id.playNextButton);
        //доп кнопки
        switchFullscreenButton = findViewById(R.id.switch_fullscreen);
        switchPopupButton = findViewById(R.id.switch_popup_player);

        subtitleView = findViewById(R.id.subtitleView);
        captionButton = findViewById(R.id.captionButton);

        miniControlsLayout = findViewById(R.id.mini_controls_layout);
        miniCurrentDisplaySeek = findViewById(R.id.mini_currentDisplaySeek);
        miniSeekBar = findViewById(R.id.mini_playbackSeekBar);
        miniPlayPauseButton = findViewById(R.id.mini_playPauseButton);
        miniPlayNextButton = findViewById(R.id.mini_playNextButton);
        miniPlayPreviousButton = findViewById(R.id.mini_playPreviousButton);
        miniCloseButton = findViewById(R.id.mini_close);
        miniQualityText = findViewById(R.id.mini_qualityTextView);
        miniPlaybackSpeedText = findViewById(R.id.mini_playbackSpeedTextView);
        miniSwitchFullscreenButton = findViewById(R.id.mini_switch_fullscreen);
        miniZoomButton = findViewById(R.id.mini_zoom_in_out);
    }

    /**
     * Animates the three transport buttons of the active mode with scale and alpha, then passes
     * the same arguments on to the extra controls.
     */
    public final void setPlayControlsVisible(boolean visible, final int visibilityDuration) {
        final View playPause = isMiniMode() ? miniPlayPauseButton : playPauseButton;

        CoreUtils.animateView(playPause, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(isMiniMode() ? miniPlayPreviousButton : playPreviousButton, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(isMiniMode() ? miniPlayNextButton : playNextButton, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        setExtraControlsVisible(visible, visibilityDuration);
    }

    /**
     * The full-size fullscreen button is animated in both modes. When showing controls for a live
     * stream, the method returns before the time labels and the quality and speed labels; hiding
     * still animates all of them.
     */
    public final void setExtraControlsVisible(boolean visible, final int visibilityDuration) {
        CoreUtils.animateView(switchFullscreenButton, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        if (visible && (streamType == StreamType.LIVE_STREAM || streamType == StreamType.AUDIO_LIVE_STREAM)) {
            return;
        }
        CoreUtils.animateView(currentTimeText, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(endTimeText, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(timeSeparator, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(isMiniMode() ? miniQualityText : qualityText, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
        CoreUtils.animateView(isMiniMode() ? miniPlaybackSpeedText : speedText, AnimationType.SCALE_AND_ALPHA, visible, visibilityDuration);
    }

    // hide управление
    public final void scheduleAutoHide(int duration, int delay) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new HideBottomBarTask(this, duration), delay);
        handler.postDelayed(new HideTopBarTask(this, duration), delay);
    }

    /**
     * Makes the spinner visible; onClick calls this after next and previous, and hideLoading
     * removes it again.
     */
    public final void showLoading() {
        Log.d("VideoPlayerView", "ShowLoading");
        loadingProgress.setVisibility(View.VISIBLE);
    }
    public final void hideLoading() {
        Log.d("VideoPlayerView", "HideLoading");
        loadingProgress.setVisibility(View.GONE);
    }
    // при visible=true элемент растёт и гаснет
    public static void animateControl(VideoPlayerView playerView, View view, boolean visible) {
       // Ending a running animator jumps it to its final values and fires its listener before the
       // new animation replaces it.
       if(playerView.animator != null && playerView.animator.isRunning()) playerView.animator.end();

       // With visible true, alpha goes 1 to 0 and scale 1 to 1.8 over 1000 ms; with false, alpha
       // goes 0 to 1 and scale 1 to 1.4 over 500 ms.
       float endScale = visible ? 1.8f : 1.4f;
       float startScale = 1f;
       float startAlpha = visible ? 1f : 0f;
       float endAlpha = visible ? 0f : 1f;
       playerView.animator = ObjectAnimator
               .ofPropertyValuesHolder(
                       view,
                       PropertyValuesHolder.ofFloat(View.ALPHA, startAlpha, endAlpha),
                       PropertyValuesHolder.ofFloat(View.SCALE_X, startScale, endScale),
                       PropertyValuesHolder.ofFloat(View.SCALE_Y, startScale, endScale));

       playerView.animator.setDuration(visible ? 1000 : 500);
       playerView.animator.addListener(new VisibilityAnimatorListener(playerView, visible, view));
       // The view is made visible before starting so the animation can be seen;
       // VisibilityAnimatorListener receives the visible flag and the view for the end of the run.
       view.setVisibility(VISIBLE);
       playerView.animator.start();
    }

    /**
     * Mini mode holds exactly when the model's surface view holder returns a non-null reference;
     * model must already be set.
     */
    public boolean isMiniMode() {
        return model.surfaceView.get() != null;
    }

    /**
     * Only the seek bar follows the mode; the other hidden labels are the full-size ones, and the
     * live sync button takes their place.
     */
    public final void showLiveLayout() {
        timeSeparator.setVisibility(GONE);
        speedText.setVisibility(GONE);
        (!isMiniMode() ? seekBar : miniSeekBar).setVisibility(GONE);
        endTimeText.setVisibility(GONE);
        currentTimeText.setVisibility(GONE);
        qualityText.setVisibility(GONE);
        liveSyncButton.setVisibility(VISIBLE);
    }

    /**
     * Mirror of showLiveLayout, restoring the seek controls and hiding the live sync button.
     */
    public final void showSeekLayout() {
        timeSeparator.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        (!isMiniMode() ? seekBar : miniSeekBar).setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
        qualityText.setVisibility(View.VISIBLE);
        liveSyncButton.setVisibility(GONE);
    }
    /**
     * Cancels pending hide tasks, then animates the active controls layout with ALPHA and visible
     * set to true over 300 ms with no delay, running ShowControlsTask when the animation finishes.
     */
    public final void hideControls() {
        handler.removeCallbacksAndMessages(null);
        View view = isMiniMode() ? miniControlsLayout : controlsLayout;
        CoreUtils.animateView(view, AnimationType.ALPHA, true, 300, 0, new ShowControlsTask(this));
    }

    ///////////////////////////////////////////////////////////////////////////
    //Listeners and listener interfaces
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick (final View view){
        // Full and mini buttons share each branch by comparing against both ids.
        if (view.getId() == R.id.playPauseButton || view.getId() == R.id.mini_playPauseButton) {
            model.player.playPause();

        }
        else if(view.getId() == R.id.playPreviousButton || view.getId() == R.id.mini_playPreviousButton){
            // After skipping, the controls are hidden immediately with 400 ms animations and the
            // loading spinner is shown; next follows the same steps.
            model.player.playPrevious();
            scheduleAutoHide(400, 0);
            showLoading();
        } else if (view.getId() == R.id.playNextButton || view.getId() == R.id.mini_playNextButton) {
            model.player.playNext();
            scheduleAutoHide(400, 0);
            showLoading();
        } else if (view.getId() == R.id.switch_fullscreen) {
            model.gestureListener.onFullscreenClicked();
        }
        else if (view.getId() == R.id.switch_popup_player) {
            // Runs only with overlay permission: it records that the user allowed the popup
            // player, then opens the home screen, with FLAG_ACTIVITY_NEW_TASK since the context
            // need not be an activity.
            if (CoreUtils.canDrawOverlays(getContext())) {
                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                defaultPrefs.edit().putBoolean("prefs_is_popup_player_allowed_by_user_tag", true).apply();
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }
        else if (view.getId() == R.id.playbackLiveSync) {
            model.player.syncToLive();
        }
        else if (view.getId() == R.id.playbackSpeedTextView || view.getId() == R.id.mini_playbackSpeedTextView) {
            // Each menu branch sets menuShowing, which stays true until onDismiss.
            speedMenu.show();
            menuShowing = true;
        }
        else if (view.getId() == R.id.qualityTextView || view.getId() == R.id.mini_qualityTextView) {
            qualityMenu.show();
            menuShowing = true;
        }
        else if (view.getId() == R.id.captionButton) {
            captionMenu.show();
            menuShowing = true;
        }
        else if (view.getId() == R.id.mini_switch_fullscreen) {
                // From the popup, this brings MainPlayerActivity forward as a new task with the
                // MAIN action.
                final VideoPlayerViewModel viewModel = model;
                final Context context = getContext();
                Objects.requireNonNull(viewModel);
                final Intent intent = new Intent(viewModel.application, MainPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                context.startActivity(intent);
        }
        else if (view.getId() == R.id.mini_close) {
                final VideoPlayerViewModel viewModel = model;
                // Clears the popup-allowed flag, then broadcasts an action asking the player to
                // show and finish.
                viewModel.preferences.edit().putBoolean("prefs_is_popup_player_allowed_by_user_tag", false).apply();
                viewModel.application.sendBroadcast(new Intent("com.ralverex.jallalor.player.action_show_and_finish"));
        }
        else if (view.getId() == R.id.mini_zoom_in_out) {
            final VideoPlayerViewModel viewModel = model;
            final int size = viewModel.preferences.getInt("prefs_popup_size_int_tag", 0);
            final int newSize;
            // Cycles 0 → 1 → 2 → 0, and any other stored value resets to 0; for example stored 2
            // becomes 0, broadcast as popup_size 0, and the icon turns back to zoom in.
            switch(size) {
                case 0: {
                    newSize = 1;
                    break;
                }
                case 1: {
                    newSize = 2;
                    break;
                }
                default: {
                    newSize = 0;
                    break;
                }
            }
            viewModel.preferences.edit().putInt("prefs_popup_size_int_tag", newSize).apply();
            final Application application = viewModel.application;
            final Intent setAction = new Intent().setAction("popup_action_size_changed");
            setAction.putExtra("popup_size", newSize);
            application.sendBroadcast(setAction);
            // максимальный размер окна
            final boolean isZoomActive = model.preferences.getInt("prefs_popup_size_int_tag", 0) == 2;
            miniZoomButton.setImageResource(isZoomActive ? R.drawable.ic_zoom_out : R.drawable.ic_zoom_in);
        }
    }
    // при скрытии менюшка
    @Override
    public void onDismiss(PopupMenu menu) {
        // Auto-hide is scheduled only while playing, so controls stay on screen after a menu
        // closes during pause.
        menuShowing = false;
        if (model.player.isPlaying()) {
            scheduleAutoHide(300, 0);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // In group 69 the item id is the index into player.videoStreams.
        if (69 == menuItem.getGroupId()) {  //resolution
            final VideoPlayerViewModel viewModel = model;
            final int itemId = menuItem.getItemId();
            final MediaInfoHolder player = viewModel.player;
            // Picking the quality already playing returns early without touching the session.
            if (player.selectedQualityIndex != itemId) {
                final List<VideoStream> streams = player.videoStreams;
                if (streams != null) {
                    streams.size();
                }
            } else {
                // The quality already playing: the session is kept as it is.
                return true;
            }
            // The position is saved before the preferred resolution changes, then the current
            // queue subscription is cancelled and a new one is started when a play queue exists,
            // so the stream reloads at the chosen resolution.
            final String resolution = player.videoStreams.get(itemId).resolution;
            player.savePosition();
            player.preferredResolution = resolution;
            final QueueSubscription session = player.queueSubscription;
            if (session != null) {
                session.cancel();
            }
            final PlayQueue playQueue = player.playQueue;
            if (playQueue != null) {
                player.queueSubscription = new QueueSubscription(player, playQueue);
            }
            return true;
        } else if (79 == menuItem.getGroupId()) {   //speed
            final VideoPlayerViewModel viewModel = model;
            final int itemId = menuItem.getItemId();
            final MediaInfoHolder player = viewModel.player;
            Objects.requireNonNull(player);
            final float speed = MediaInfoHolder.PLAYBACK_SPEEDS[itemId];
            final SimpleExoPlayer exoPlayer = player.exoPlayer;
            PlaybackParameters parameters;
            // With no player or no parameters, the pitch falls back to the default parameters.
            if (exoPlayer == null || (parameters = exoPlayer.getPlaybackParameters()) == null) {
                parameters = PlaybackParameters.DEFAULT;
            }
            final float pitch = parameters.pitch;
            final SimpleExoPlayer currentPlayer = player.exoPlayer;
            // The current skip-silence setting is read first and applied again after the speed
            // change, so only the speed differs.
            final boolean skipSilence = currentPlayer != null && currentPlayer.getSkipSilenceEnabled();
            player.exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, pitch));
            player.exoPlayer.setSkipSilenceEnabled(skipSilence);
            return true;
        }
        // Items from any other group are reported as not handled.
        return false;
    }
    /**
     * Each resize hides controls immediately and shows subtitles only outside mini mode, then
     * resizes this view from the real display size.
     */
    @Override
    public void onSizeChanged(final int w, final int h, final int ow, final int oh)
    {
        super.onSizeChanged(w, h, ow, oh);
        scheduleAutoHide(0, 0);
        subtitleView.setVisibility(isMiniMode() ? GONE : VISIBLE);

        final Point displayMetrics = new Point();
        // getDisplay is used on API level 30 and above; below that the context must be an Activity
        // for the cast to succeed.
        final Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? getDisplay()
                : ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        display.getRealSize(displayMetrics);

        // в портретной ориентации высота по 16:9
        int height = displayMetrics.y > displayMetrics.x
                ? (int) ((float) displayMetrics.x / (16.0f / 9.0f))
                : displayMetrics.y;

        setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        setMinimumHeight(height);

        // Reapplies the ratio held in the model's state, which setAspectRatio skips when null or
        // unchanged.
        setAspectRatio(model.playerStateHolder.aspectRatio);
    }
    /**
     * Pushes the ratio to aspectRatioLayout only when it is non-null and differs from the cached
     * value, then caches it.
     */
    public final void setAspectRatio(@Nullable final Float ratio) {
        if(ratio != null && !ratio.equals(this.aspectRatio)) {
            aspectRatioLayout.setAspectRatio(ratio);
            this.aspectRatio = ratio;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the preview label of the active mode, formatting progress as a
        // time.
        if (fromUser) {
            Log.d("VideoPlayerView", "Progress changed by user");
            (!isMiniMode() ? seekText : miniCurrentDisplaySeek).setText((FormatUtil.formatTime(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("VideoPlayerView", "Start tracking touch");
        final VideoPlayerViewModel viewModel = model;
        // Enters PAUSED_SEEK unless already there, so the state observer sees a seek in progress.
        final VideoPlayerViewModel.PlaybackState state = viewModel.getState();
        final VideoPlayerViewModel.PlaybackState pausedSeek = VideoPlayerViewModel.PlaybackState.PAUSED_SEEK;
        if (state != pausedSeek) {
            viewModel.setState(pausedSeek);
        }
        final MediaInfoHolder player = viewModel.player;
        // playWhenReady is saved before pausing so onStopTrackingTouch knows whether to resume.
        player.wasPlaying = player.exoPlayer.getPlayWhenReady();
        if (player.isPlaying()) {
            player.exoPlayer.setPlayWhenReady(false);
        }
        // Hides the controls and scales in the seek preview label over 300 ms for the drag.
        hideControls();
        CoreUtils.animateView((isMiniMode() ? miniCurrentDisplaySeek : seekText), AnimationType.SCALE_AND_ALPHA, true, 300);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("VideoPlayerView", "Stop tracking touch");
        final VideoPlayerViewModel viewModel = model;
        // The bar's progress is taken as the seek position, read from whichever bar was released.
        final int progress = seekBar.getProgress();
        final MediaInfoHolder player = viewModel.player;
        final long position = progress;
        player.seekTo(position);
        // Playback resumes when it was playing before the drag or when the position equals the
        // duration.
        if (player.wasPlaying || player.exoPlayer.getDuration() == position) {
            player.exoPlayer.setPlayWhenReady(true);
        }
        // A seek that began in PAUSED_SEEK moves to BUFFERING; the progress loop restarts if it
        // stopped.
        if (viewModel.getState() == VideoPlayerViewModel.PlaybackState.PAUSED_SEEK) {
            viewModel.setState(VideoPlayerViewModel.PlaybackState.BUFFERING);
        }
        if (!viewModel.isProgressLoopRunning()) {
            viewModel.startProgressLoop();
        }
        // The current time label is set straight away, and the preview label fades out over 200
        // ms.
        currentTimeText.setText(FormatUtil.formatTime(seekBar.getProgress()));
        CoreUtils.animateView((isMiniMode() ? miniCurrentDisplaySeek : seekText), AnimationType.SCALE_AND_ALPHA, false, 200);
    }
}
