package com.ralverex.player.gui.fragment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ralverex.player.gui.views.VideoPlayerView;
import com.ralverex.player.videoplayer.service.MediaPlayerService;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import core.util.CoreUtils;

import app.player.R;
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
 * model to a popup window in onPause.
 */
public class PlayerFragment extends Fragment implements VideoPlayerViewModel.GestureListener {

	public PlayerFragment() {
		super(R.layout.player_fragment_layout);
	}

	public int moveState = 0;
	public final String logTag = this.getClass().getSimpleName();
	public VideoPlayerViewModel videoPlayerViewModel;
	public VideoPlayerView videoPlayerView;
	public float touchOffsetY = 0;
	public SearchViewModel sharedViewModel;
	public PlayerPreferencesViewModel playerStateViewModel;

	/**
	 * Only show_player acts. It restores the view when the fragment has one; the other registered actions are
	 * ignored.
	 */
	public BroadcastReceiver showPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.ralverex.jallalor.player.action_show_player".equals(intent.getAction())) {

				if (getView() != null) {
					restoreView(getView());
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
		PlayerPreferencesViewModel.UiState state= playerStateViewModel.uiState.getValue();
		state.isVisible = false;
		playerStateViewModel.uiState.setValue(state);
	}

	/**
	 * translationY(0) returns the view to its layout position, however far moveViewDown moved it.
	 */
	public final void restoreView(View view) {
		view.animate().translationY(0).setDuration(200).start();

		// Ripristina stato normale
		sharedViewModel.enabled = false;
		PlayerPreferencesViewModel.UiState state= playerStateViewModel.uiState.getValue();
		state.isVisible = true;
		playerStateViewModel.uiState.setValue(state);
	}

	@Override
	public void onPlayerTouch(MotionEvent event) {
		View view = getView();
		if(view==null) return;
		if (view.getVisibility() == View.INVISIBLE) {
			return;
		}

		// Worked example with height 2000, nav bar 56 and widget 64: FLOATING_THRESHOLD is 500 and
		// END_THRESHOLD is 1880.
		final float screenH = view.getHeight();
		final float FLOATING_THRESHOLD = screenH / 4; // released above this, the player is restored
		final float END_THRESHOLD = view.getHeight() - getResources().getDimension(R.dimen.nav_bar_height) - getResources().getDimension(R.dimen.stream_widget_height);

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The offset keeps the grab point under the finger. With the view at y 300 and the
			// finger at raw 450, the offset is -150, so a finger at 700 proposes y 550.
			touchOffsetY = view.getY() - event.getRawY();

			break;
		case MotionEvent.ACTION_MOVE:

			float currentPos = event.getRawY();
			float proposedY = currentPos + touchOffsetY;
			// Past END_THRESHOLD the view snaps fully down to y = height instead of following the
			// finger.
			if (proposedY >= END_THRESHOLD) {
				moveViewDown(view, view.getHeight());
			} else {
				// check if it's not already above the top
				if (view.getY() >= 0) {
					// Clamped so a drag never lifts the top edge above 0.
					if (proposedY < 0) {
						proposedY = 0;
					}
					view.animate().y(proposedY).setDuration(0).start();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a top edge above one quarter of the height restores the player. Anything
			// lower minimizes it.
			if (view.getY() < FLOATING_THRESHOLD) {
				restoreView(view);
			} else {
				moveViewDown(view, view.getHeight());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewModelProvider provider = new ViewModelProvider(requireActivity());
		videoPlayerViewModel = provider.get(VideoPlayerViewModel.class);
		// The view model delivers gestures and playback events to this fragment through this
		// field.
		videoPlayerViewModel.gestureListener = this;
		sharedViewModel = provider.get(SearchViewModel.class);
		playerStateViewModel = provider.get(PlayerPreferencesViewModel.class);
		Logger.info(logTag, "onCreate..");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(logTag, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		try {
			// A failed unregister is only logged, matching the guarded registration in onViewCreated.
			requireActivity().unregisterReceiver(showPlayerReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onDestroyView();

	}

	@Override
	public void onMinimizeRequested(final boolean minimize) {
		View view = getView();
		// Ignored when there is no view, or while the player is hidden by CLOSE.
		if (view == null || view.getVisibility() == View.INVISIBLE) {
			return;
		}
		// move the player down to the bottom edge of its view
		final float END_THRESHOLD = view.getHeight();

		moveViewDown(view, END_THRESHOLD);

	}

	/**
	 * Moves the player model into a new popup VideoPlayerView. All three checks must pass: the
	 * user preference (default false), overlay permission, and model.player.isPlaying().
	 */
	@Override
	public void onPause() {
		super.onPause();
		// popup player feature - moves playback into a floating window when the fragment pauses
		VideoPlayerView videoPlayerView = this.videoPlayerView;
		Application application = videoPlayerView.model.application;
		if (PreferenceManager.getDefaultSharedPreferences(application).getBoolean("prefs_is_popup_player_allowed_by_user_tag", false)
				&& Settings.canDrawOverlays(application) && videoPlayerView.model.player.isPlaying()) {
			VideoPlayerViewModel model = videoPlayerView.model;
			VideoPlayerView popupView = new VideoPlayerView(videoPlayerView.getContext());
			popupView.setModel(model);
			model.surfaceView.set(popupView);
			// The popup is added to the window only when CoreUtils.canDrawOverlays passes and windowManager is
			// non-null. Without that, surfaceView still points at the new popup view.
			if (CoreUtils.canDrawOverlays(model.application)) {
				PopupPlayerWindow popupWindow = model.controller;
				View attachedView = model.surfaceView.get();
				popupWindow.dismiss();
				popupWindow.popupView = attachedView;
				WindowManager windowManager = popupWindow.windowManager;
				if (windowManager != null) {
					windowManager.addView(attachedView, popupWindow.layoutParams);
				}
				// The size comes from the stored int preference, defaulting to 0.
				model.controller.resize(PreferenceManager.getDefaultSharedPreferences(model.application).getInt("prefs_popup_size_int_tag", 0));
			}
		}
	}

	@Override
	public void onFullscreenClicked() {
		Logger.info(logTag, "state onFullscreenClicked");

		boolean isOriented = !CoreUtils.isLandscape(requireContext());
		this.requireActivity().setRequestedOrientation(isOriented ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reverses onPause: it detaches the popup, clears surfaceView, then rebinds the model to the
		// in-layout player view.
		VideoPlayerViewModel model = videoPlayerViewModel;
		model.controller.dismiss();
		model.surfaceView.set(null);
		if (getView() != null) {
			videoPlayerView = getView().findViewById(R.id.player_view);
			videoPlayerView.setModel(videoPlayerViewModel);
		}
	}

	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {

		fragmentView.findViewById(R.id.iv_settings).setOnClickListener(new PlayerSettingsClickListener(this));

		fragmentView.findViewById(R.id.iv_back).setOnClickListener(new PlayerBackClickListener(this));

		videoPlayerView = fragmentView.findViewById(R.id.player_view);
		videoPlayerView.setModel(videoPlayerViewModel);

		View toolbarLayout = fragmentView.findViewById(R.id.custom_toolbar);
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
			requireActivity().registerReceiver(showPlayerReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onStartPlaying() {
		Logger.info(logTag, "state onStartPlaying  starting PlayerService");

		try {
			// A failed service start is only logged and does not stop playback handling.
			MediaPlayerService.startIfNotRunning(this.requireActivity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
