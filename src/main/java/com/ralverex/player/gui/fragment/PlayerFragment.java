package com.ralverex.player.gui.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralverex.player.gui.views.VideoPlayerView;
import com.ralverex.player.videoplayer.service.MediaPlayerService;

import e.l.d.y;
import e.x.r0;

import app.player.core.DimenIds;
import app.player.LayoutIds;
import app.player.ViewIds;
import app.log.Logger;
import app.animation.PopupPlayerWindow;
import app.player.ui.PlayerPreferencesViewModel;
import app.player.ui.SearchViewModel;
import app.player.ui.VideoPlayerViewModel;
import app.ui.clicks.PlayerBackClickListener;
import app.ui.clicks.PlayerSettingsClickListener;
import app.ui.clicks.PlayerVersionTapListener;

/**
 * Hosts the in-layout player, turns drag gestures into minimize or restore, and hands the player
 * model to a popup window in i0.
 */
public class PlayerFragment extends y implements VideoPlayerViewModel.GestureListener {

	{
		c0_2 = LayoutIds.player_fragment_layout;
	}

	public int moveState = 0;
	public final String logTag = this.getClass().getSimpleName();
	public VideoPlayerViewModel videoPlayerViewModel;
	public VideoPlayerView videoPlayerView;
	public float touchOffsetY = 0;
	public SearchViewModel sharedViewModel;
	public PlayerPreferencesViewModel playerStateViewModel;

	/**
	 * Only show_player acts. It restores the view when O exists; the other registered actions are
	 * ignored.
	 */
	public BroadcastReceiver showPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.ralverex.jallalor.player.action_show_player".equals(intent.getAction())) {

				if (O != null) {
					restoreView(O);
				}
			}
		}
	};

	/**
	 * Animates to an absolute y. It marks the shared model enabled and republishes isVisible
	 * false, which MainTabbedFragment reads as the player not being full.
	 */
	public final void moveViewDown(View view, float y) {
		Log.d("PlayerMove", "Player view moves down to:" + y);
		view.animate().y(y).setDuration(200).start();

		// Attiva stato PiP all'interno del Player stesso
		sharedViewModel.enabled = true;
		PlayerPreferencesViewModel.UiState state= playerStateViewModel.uiState.d();
		state.isVisible = false;
		playerStateViewModel.uiState.i(state);
	}

	/**
	 * translationY(0) returns the view to its layout position, however far moveViewDown moved it.
	 */
	public final void restoreView(View view) {
		view.animate().translationY(0).setDuration(200).start();

		// Ripristina stato normale
		sharedViewModel.enabled = false;
		PlayerPreferencesViewModel.UiState state= playerStateViewModel.uiState.d();
		state.isVisible = true;
		playerStateViewModel.uiState.i(state);
	}

	@Override
	public void onPlayerTouch(MotionEvent event) {
		if(O==null) return;
		if (O.getVisibility() == View.INVISIBLE) {
			return;
		}

		// Worked example with height 2000, nav bar 56 and widget 64: FLOATING_THRESHOLD is 500 and
		// END_THRESHOLD is 1880.
		final float screenH = O.getHeight();
		final float FLOATING_THRESHOLD = screenH / 4; // released above this, the player is restored
		final float END_THRESHOLD = O.getHeight() - F().getDimension(DimenIds.nav_bar_height) - F().getDimension(DimenIds.stream_widget_height);

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The offset keeps the grab point under the finger. With the view at y 300 and the
			// finger at raw 450, the offset is -150, so a finger at 700 proposes y 550.
			touchOffsetY = O.getY() - event.getRawY();

			break;
		case MotionEvent.ACTION_MOVE:

			float currentPos = event.getRawY();
			float proposedY = currentPos + touchOffsetY;
			// Past END_THRESHOLD the view snaps fully down to y = height instead of following the
			// finger.
			if (proposedY >= END_THRESHOLD) {
				moveViewDown(O, O.getHeight());
			} else {
				// check if it's not already above the top
				if (O.getY() >= 0) {
					// Clamped so a drag never lifts the top edge above 0.
					if (proposedY < 0) {
						proposedY = 0;
					}
					O.animate().y(proposedY).setDuration(0).start();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a top edge above one quarter of the height restores the player. Anything
			// lower minimizes it.
			if (O.getY() < FLOATING_THRESHOLD) {
				restoreView(O);
			} else {
				moveViewDown(O, O.getHeight());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void W(Bundle savedInstanceState) {
		super.W(savedInstanceState);
		e.o.y provider = new e.o.y(z0());
		videoPlayerViewModel = provider.a(VideoPlayerViewModel.class);
		// The view model delivers gestures and playback events to this fragment through this
		// field.
		videoPlayerViewModel.gestureListener = this;
		sharedViewModel = provider.a(SearchViewModel.class);
		playerStateViewModel = provider.a(PlayerPreferencesViewModel.class);
		Logger.info(logTag, "onCreate..");

	}

	@Override
	public void a0() {
		M = true;
		Logger.info(logTag, "onDestroy");
	}

	@Override
	public void b0() {
		try {
			// A failed unregister is only logged, matching the guarded registration in q0.
			z0().unregisterReceiver(showPlayerReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		M = true;

	}

	@Override
	public void onMinimizeRequested(final boolean x) {
		// Ignored when there is no view, or while the player is hidden by CLOSE.
		if (O == null || O.getVisibility() == View.INVISIBLE) {
			return;
		}
		// move the player down to the bottom edge of its view
		final float END_THRESHOLD = O.getHeight();

		moveViewDown(O, END_THRESHOLD);

	}

	/**
	 * Moves the player model into a new popup VideoPlayerView. All three checks must pass: the
	 * user preference (default false), overlay permission, and model.player.e().
	 */
	@Override
	public void i0() {
		// popup player feature - moves playback into a floating window when the fragment pauses
		VideoPlayerView videoPlayerView = this.videoPlayerView;
		Application application = videoPlayerView.model.application;
		if (e.s.a.a(application).getBoolean("prefs_is_popup_player_allowed_by_user_tag", false)
				&& Settings.canDrawOverlays(application) && videoPlayerView.model.player.e()) {
			VideoPlayerViewModel model = videoPlayerView.model;
			VideoPlayerView popupView = new VideoPlayerView(videoPlayerView.getContext());
			popupView.setModel(model);
			model.surfaceView.set(popupView);
			// The popup is added to the window only when r0.x0 passes and windowManager is
			// non-null. Without that, surfaceView still points at the new popup view.
			if (r0.x0(model.application)) {
				PopupPlayerWindow popupWindow = model.controller;
				View attachedView = model.surfaceView.get();
				popupWindow.detach();
				popupWindow.attachedView = attachedView;
				WindowManager windowManager = popupWindow.windowManager;
				if (windowManager != null) {
					windowManager.addView(attachedView, popupWindow.layoutParams);
				}
				// The size comes from the stored int preference, defaulting to 0.
				model.controller.applySize(e.s.a.a(model.application).getInt("prefs_popup_size_int_tag", 0));
			}
		}
		M = true;
	}

	@Override
	public void onFullscreenClicked() {
		Logger.info(logTag, "state onFullscreenClicked");

		boolean isOriented = !r0.r0(A0());
		// 6 and 7 are ActivityInfo's sensor-landscape and sensor-portrait constants.
		this.z0().setRequestedOrientation(isOriented ? 6 : 7);

	}

	@Override
	public void m0() {
		// Reverses i0: it detaches the popup, clears surfaceView, then rebinds the model to the
		// in-layout player view.
		VideoPlayerViewModel model = videoPlayerViewModel;
		model.controller.detach();
		model.surfaceView.set(null);
		if (O != null) {
			videoPlayerView = O.findViewById(ViewIds.player_view);
			videoPlayerView.setModel(videoPlayerViewModel);
		}
		M = true;
	}

	@Override
	public void q0(View fragmentView, Bundle savedInstanceState) {

		fragmentView.findViewById(ViewIds.iv_settings).setOnClickListener(new PlayerSettingsClickListener(this));

		fragmentView.findViewById(ViewIds.iv_back).setOnClickListener(new PlayerBackClickListener(this));

		videoPlayerView = fragmentView.findViewById(ViewIds.player_view);
		videoPlayerView.setModel(videoPlayerViewModel);

		View toolbarLayout = fragmentView.findViewById(ViewIds.custom_toolbar);
		// findViewById returns null when the id is not in this view tree, so the listener is
		// attached only if the toolbar is found.
		if (toolbarLayout != null) {
			toolbarLayout.setOnClickListener(new PlayerVersionTapListener(PlayerFragment.this));
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralverex.jallalor.player.action_show_player");
		filter.addAction("com.ralverex.jallalor.player.action_show_settings");
		filter.addAction("com.ralverex.jallalor.player.CLOSE");

		try {
			z0().registerReceiver(showPlayerReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStartPlaying() {
		Logger.info(logTag, "state onStartPlaying  starting PlayerService");

		try {
			// A failed service start is only logged and does not stop playback handling.
			MediaPlayerService.startIfNotRunning(this.z0());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
