/*
 * A compact playback bar that shows the current item's title and thumbnail, a play/pause button,
 * an animated equalizer and a loading spinner. Clicks on its buttons are mapped to a Control value
 * and handed to `controller`, and `onStateChanged` updates the display as playback changes.
 * `controller` is dereferenced on clicks and content refreshes, so it must be assigned before
 * either happens. The equalizer's animator sets are stored on the EqualizerView and built on first
 * use, so later pause/play calls reuse them rather than stack new ones.
 */
package com.ralverex.player.gui.views;

import app.player.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.ui.PlayerControlViewModel;

import com.ralverex.player.videoplayer.service.MediaPlayerService;

import core.util.CoreUtils;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class StreamWidget extends FrameLayout implements View.OnClickListener {

    public TextView titleView;
    public ImageView thumbnailView;
    public ImageView playPauseView;
    public View progressView;
    public View controlsView;
    public EqualizerView equalizerView;

    /**
     * Assigned from outside after construction; the widget never sets it itself.
     */
    public PlayerControlViewModel controller;

    public StreamWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.stream_widget_layout, this);

        titleView = findViewById(R.id.tv_title);
        // A TextView only runs marquee scrolling while it is selected, so this enables scrolling
        // if the layout ellipsizes the title as a marquee.
        titleView.setSelected(true);
        thumbnailView = findViewById(R.id.iv_thumbnail);
        playPauseView = findViewById(R.id.iv_playpause);
        progressView = findViewById(R.id.progress);
        controlsView = findViewById(R.id.ll_controls);
        playPauseView.setOnClickListener(this);

        equalizerView = findViewById(R.id.equalizer_view);
        // Tapping anywhere on the bar outside the buttons reports Control.ROOT.
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.iv_skip_prev).setOnClickListener(this);
        findViewById(R.id.iv_rewind).setOnClickListener(this);
        findViewById(R.id.iv_fforward).setOnClickListener(this);
        findViewById(R.id.iv_skip_next).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    /**
     * The UPDATE, PLAYING and PAUSED states also fade the bar in over 300 ms, and HIDE fades it
     * out. LOADING changes only the spinner and leaves visibility as it is.
     */
    public void onStateChanged(PlayerControlViewModel.PlaybackState state) {
        switch (state) {
            case UPDATE:
                refreshContent();
                CoreUtils.animateVisibility(this, true, 300L);
                break;
            case PLAYING:
                setPaused(false);
                CoreUtils.animateVisibility(this, true, 300L);
                // The Activity comes from getActivity, which unwraps the view's context.
                MediaPlayerService.startIfNotRunning(getActivity());
                break;
            case HIDE:
                CoreUtils.animateVisibility(this, false, 300L);
                break;
            case PAUSED:
                setPaused(true);
                CoreUtils.animateVisibility(this, true, 300L);
                break;
            case LOADING:
                setLoading(true);
                break;
        }
    }

    public final void refreshContent() {
        // Title and thumbnail are applied only when both are non-empty; otherwise the previous
        // content stays. The subtitle string is used as the thumbnail URL.
        if (!controller.title.isEmpty() && !controller.subtitle.isEmpty()) {
            setTitle(controller.title);
            setThumbnailUrl(controller.subtitle);
        }
    }

    public void setPaused(boolean paused) {
        // Any known play/pause state ends the loading display, so the controls replace the spinner
        // here.
        setLoading(false);
        playPauseView.setImageResource(paused ? R.drawable.exo_controls_play : R.drawable.exo_controls_pause);
        if (paused) {
            EqualizerView equalizer = this.equalizerView;
            AnimatorSet barsAnimation = equalizer.playingSet;
            // Pauses the endless bar animation so that `resume()` can continue it later from the
            // same point.
            if (barsAnimation != null && barsAnimation.isRunning() && equalizer.playingSet.isStarted()) {
                equalizer.playingSet.pause();
            }
            AnimatorSet stopAnimation = equalizer.stopSet;
            // The stop set is built once and cached on the equalizer. It scales each bar to 0.1
            // over 200 ms. Later pauses restart it only when it is not already started.
            if (stopAnimation == null) {
                // Shrink all three bars down
                ObjectAnimator firstBar = ObjectAnimator.ofFloat(equalizer.musicBar1, "scaleY", new float[]{0.1F});
                ObjectAnimator secondBar = ObjectAnimator.ofFloat(equalizer.musicBar2, "scaleY", new float[]{0.1F});
                ObjectAnimator thirdBar = ObjectAnimator.ofFloat(equalizer.musicBar3, "scaleY", new float[]{0.1F});
                equalizer.stopSet = new AnimatorSet();
                equalizer.stopSet.playTogether(thirdBar, secondBar, firstBar);
                equalizer.stopSet.setDuration(200L);
                equalizer.stopSet.start();
            } else if (!stopAnimation.isStarted()) {
                equalizer.stopSet.start();
            }
            // The whole equalizer fades out more slowly, over 500 ms, than the 200 ms bar shrink.
            CoreUtils.animateVisibility(equalizerView, false, 500L);
        } else {
            EqualizerView equalizer = this.equalizerView;
            AnimatorSet barsAnimation = equalizer.playingSet;
            // The playing set is built once. A repeat count of -1 is ValueAnimator.INFINITE, so
            // each bar loops through its 26 keyframes for as long as the set runs. The keyframes
            // are spread evenly across `equalizer.duration` by the linear interpolator.
            if (barsAnimation == null) {
                // Endless bar animation with fixed keyframes per bar
                ObjectAnimator firstBar = ObjectAnimator.ofFloat(equalizer.musicBar1, "scaleY",
                        new float[]{0.2F, 0.8F, 0.1F, 0.1F, 0.3F, 0.1F, 0.2F, 0.8F, 0.7F, 0.2F, 0.4F, 0.9F, 0.7F, 0.6F,
                        0.1F, 0.3F, 0.1F, 0.4F, 0.1F, 0.8F, 0.7F, 0.9F, 0.5F, 0.6F, 0.3F, 0.1F});
                firstBar.setRepeatCount(-1);
                ObjectAnimator secondBar = ObjectAnimator.ofFloat(equalizer.musicBar2, "scaleY",
                        new float[]{0.2F, 0.5F, 1.0F, 0.5F, 0.3F, 0.1F, 0.2F, 0.3F, 0.5F, 0.1F, 0.6F, 0.5F, 0.3F, 0.7F,
                        0.8F, 0.9F, 0.3F, 0.1F, 0.5F, 0.3F, 0.6F, 1.0F, 0.6F, 0.7F, 0.4F, 0.1F});
                secondBar.setRepeatCount(-1);
                ObjectAnimator thirdBar = ObjectAnimator.ofFloat(equalizer.musicBar3, "scaleY",
                        new float[]{0.6F, 0.5F, 1.0F, 0.6F, 0.5F, 1.0F, 0.6F, 0.5F, 1.0F, 0.5F, 0.6F, 0.7F, 0.2F, 0.3F,
                        0.1F, 0.5F, 0.4F, 0.6F, 0.7F, 0.1F, 0.4F, 0.3F, 0.1F, 0.4F, 0.3F, 0.7F});
                thirdBar.setRepeatCount(-1);
                equalizer.playingSet = new AnimatorSet();
                equalizer.playingSet.playTogether(secondBar, thirdBar, firstBar);
                equalizer.playingSet.setDuration(equalizer.duration);
                equalizer.playingSet.setInterpolator(new LinearInterpolator());
                equalizer.playingSet.start();
            } else if (barsAnimation.isPaused()) {
                equalizer.playingSet.resume();
            }
            CoreUtils.animateVisibility(equalizerView, true, 500L);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space reserved, so swapping the spinner and the
     * controls does not shift the layout.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            progressView.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.INVISIBLE);
        } else {
            progressView.setVisibility(View.INVISIBLE);
            controlsView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setThumbnailUrl(String url) {
        // The same grey square serves as the placeholder while loading and as the image on
        // failure. Picasso loads asynchronously, and no completion callback is passed.
        RequestCreator req = Picasso.get().load(url);
        req.placeholder(R.drawable.grey_square);
        req.error(R.drawable.grey_square);
        req.into(thumbnailView, null);
    }

    @Override
    public void onClick(View v) {
        // Views whose id matches none of the branches leave `ctrl` null, and the click is ignored.
        Control ctrl = null;
        if (v.getId() == R.id.root) {
            ctrl = Control.ROOT;
        } else if (v.getId() == R.id.iv_skip_prev) {
            ctrl = Control.PREV;
        } else if (v.getId() == R.id.iv_rewind) {
            ctrl = Control.REWIND;
        } else if (v.getId() == R.id.iv_fforward) {
            ctrl = Control.FFORWARD;
        } else if (v.getId() == R.id.iv_skip_next) {
            ctrl = Control.NEXT;
        } else if (v.getId() == R.id.iv_playpause) {
            ctrl = Control.PLAY_PAUSE;
        } else if (v.getId() == R.id.iv_close) {
            ctrl = Control.CLOSE;
        }
        if (ctrl == null) return;
        controller.sendControlAction(ctrl);
    }

    // <editor-fold desc="Misc">

    /**
     * Convenience function to get parent Activity
     *
     * @return Activity
     */
    private Activity getActivity() {
        // Walks down the chain of ContextWrapper base contexts, for example through a theme
        // wrapper, until it finds an Activity. Returns null if the chain ends first.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
    // </editor-fold>

    public enum Control {
        /**
         * These are the actions that onClick forwards to the controller, one for each clickable
         * view in the widget.
         */
        ROOT, PREV, REWIND,
        PLAY_PAUSE,
        FFORWARD, NEXT, CLOSE
    }
}
