/*
 * Binds two preference switches and two buttons to an activity-scoped ShortcutViewModel. The
 * model's prefs hold the autoplay and history flags, and its isLoading value signals a refresh.
 * While the screen is resumed, the shared SearchViewModel's enabled flag is forced to true, and
 * onPause writes back the value backed up in onResume. Clearing history runs through RxJava off
 * the main thread, and the shortcut button passes the model's app and helper to the
 * launcher-shortcut call.
 */
package com.ralverex.player.gui.fragment;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.ralverex.player.JallalorPlayer;


import app.player.ui.SearchViewModel;
import app.player.ui.ShortcutViewModel;
import app.player.ui.WatchHistoryClearAction;
import app.player.ui.WatchHistoryClearedAction;
import app.ui.clicks.SettingsBackClickListener;
import app.ui.clicks.SettingsRefreshObserver;
import app.ui.clicks.SettingsVersionTapListener;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public SettingsFragment() {
		super(R.layout.fragment_settings);
	}

	public ShortcutViewModel settingsViewModel;
	public SwitchCompat autoPlaySwitch;
	public SwitchCompat historySwitch;
	public SearchViewModel sharedViewModel;
	/**
	 * Taken from consumeExternalUrlFlag in onResume and written to sharedViewModel.enabled in
	 * onPause, so the two methods must stay paired.
	 */
	public boolean previousPlayerState;
	public int savedState = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewModelProvider provider = new ViewModelProvider(requireActivity());
		// Inizializza il ShortcutViewModel usando il provider!
		settingsViewModel = provider.get(ShortcutViewModel.class);
		// Inizializza il SearchViewModel
		sharedViewModel = provider.get(SearchViewModel.class);
	}

	@Override
	public void onResume() {
		// --- SYNC & BACKUP ---
		previousPlayerState = sharedViewModel.consumeExternalUrlFlag();
		sharedViewModel.enabled = true;
		savedState = 0;

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		sharedViewModel.enabled = previousPlayerState;
	}

	/**
	 * The listeners are attached before this runs. A setChecked that changes a switch's state
	 * therefore calls onCheckedChanged, which writes the same value back and sets isLoading true.
	 * The final setValue(false) leaves isLoading false. Both keys default to true when unset.
	 */
	public final void loadSettings() {
		autoPlaySwitch.setChecked(settingsViewModel.prefs.getBoolean("prefs_auto_play_tag", true));
		historySwitch.setChecked(settingsViewModel.prefs.getBoolean("prefs_history_tag", true));

		settingsViewModel.isLoading.setValue(false);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Capiamo quale switch è stato toccato

		// --- SETTING: Autoplay ---
		if (buttonView.getId() == R.id.sw_settings_autoplay) {
			settingsViewModel.prefs.edit().putBoolean("prefs_auto_play_tag", isChecked).apply();
			// Each switch writes only its own key, and apply() saves asynchronously. Setting
			// isLoading true tells its observer to refresh. Any other button id is ignored.
			settingsViewModel.isLoading.setValue(true);
		} else if (buttonView.getId() == R.id.sw_settings_history) {

			// --- SETTING: Watch History ---
			settingsViewModel.prefs.edit().putBoolean("prefs_history_tag", isChecked).apply();
			settingsViewModel.isLoading.setValue(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_settings_clear_history) {
			// A second click overwrites the earlier subscription reference on the model.
			ShortcutViewModel model = this.settingsViewModel;
			// run the clear action on one scheduler and deliver its completion on another; the model
			// keeps the subscription
			model.disposable = Completable.fromAction(new WatchHistoryClearAction(model))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new WatchHistoryClearedAction(model));
		} else if (v.getId() == R.id.btn_settings_add_shortcut) {
			JallalorPlayer.addLauncherShortcut(settingsViewModel.app, settingsViewModel.shortcutHelper);

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		view.findViewById(R.id.iv_back).setOnClickListener(new SettingsBackClickListener(this));
		view.findViewById(R.id.iv_player).setOnClickListener(new SettingsVersionTapListener(this));


		// --- SETUP INTERFACCIA ---
		autoPlaySwitch = view.findViewById(R.id.sw_settings_autoplay);


		// Attach listeners
		autoPlaySwitch.setOnCheckedChangeListener(this);


		historySwitch = view.findViewById(R.id.sw_settings_history);


		historySwitch.setOnCheckedChangeListener(this);


		// Runs after both switches are bound and given listeners, and before the isLoading
		// observer is attached below.
		loadSettings();
		view.findViewById(R.id.btn_settings_clear_history).setOnClickListener(this);
		view.findViewById(R.id.btn_settings_add_shortcut).setOnClickListener(this);

		// --- OBSERVERS ---
		settingsViewModel.isLoading.observe(getViewLifecycleOwner(), new SettingsRefreshObserver(this));

	}

}
