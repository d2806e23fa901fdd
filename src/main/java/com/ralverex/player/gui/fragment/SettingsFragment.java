package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.ralverex.player.JallalorPlayer;

import e.l.d.y;

import app.player.LayoutIds;
import app.player.ViewIds;
import app.player.ui.SearchViewModel;
import app.player.ui.ShortcutViewModel;
import app.player.ui.WatchHistoryClearAction;
import app.player.ui.WatchHistoryClearedAction;
import app.ui.clicks.SettingsBackClickListener;
import app.ui.clicks.SettingsRefreshObserver;
import app.ui.clicks.SettingsVersionTapListener;

import i.b.q;
import i.b.v.a.b;
import i.b.z.d.c;
import i.b.z.e.a.a;

import java.util.Objects;

/**
 * One listener serves both switches and both buttons, dispatched by view id.
 */
public class SettingsFragment extends y implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	{
		c0_2 = LayoutIds.fragment_settings;
	}

	public ShortcutViewModel settingsViewModel;
	public SwitchCompat autoPlaySwitch;
	public SwitchCompat historySwitch;
	public SearchViewModel sharedViewModel;
	public boolean previousPlayerState;
	public int savedState = 0;

	@Override
	public void W(final Bundle savedInstanceState) {
		super.W(savedInstanceState);
		e.o.y provider = new e.o.y(z0());
		// Inizializza il ShortcutViewModel usando il provider!
		settingsViewModel = provider.a(ShortcutViewModel.class);
		// Inizializza il SearchViewModel
		sharedViewModel = provider.a(SearchViewModel.class);
	}

	@Override
	public void m0() {
		// --- SYNC & BACKUP ---
		previousPlayerState = sharedViewModel.consumeExternalUrlFlag();
		// m0 forces enabled to true. i0 writes previousPlayerState back, so the forced value lasts
		// only until then.
		sharedViewModel.enabled = true;
		savedState = 0;

		M = true;
	}

	@Override
	public void i0() {
		M = true;
		sharedViewModel.enabled = previousPlayerState;
	}

	/**
	 * Both preferences default to true when unset. The method ends by posting false to isLoading.
	 */
	public final void loadSettings() {
		autoPlaySwitch.setChecked(settingsViewModel.prefs.getBoolean("prefs_auto_play_tag", true));
		historySwitch.setChecked(settingsViewModel.prefs.getBoolean("prefs_history_tag", true));

		settingsViewModel.isLoading.i(false);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Capiamo quale switch è stato toccato

		// --- SETTING: Autoplay ---
		if (buttonView.getId() == ViewIds.sw_settings_autoplay) {
			// Written with apply(), so the change is stored asynchronously. isLoading is set to
			// true right after.
			settingsViewModel.prefs.edit().putBoolean("prefs_auto_play_tag", isChecked).apply();
			settingsViewModel.isLoading.i(true);
		} else if (buttonView.getId() == ViewIds.sw_settings_history) {

			// --- SETTING: Watch History ---
			settingsViewModel.prefs.edit().putBoolean("prefs_history_tag", isChecked).apply();
			settingsViewModel.isLoading.i(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btn_settings_clear_history) {
			ShortcutViewModel model = this.settingsViewModel;
			// run the clear action on one scheduler and deliver its completion on another
			a clearSource = new a(new WatchHistoryClearAction(model));
			// requireNonNull fails fast with "scheduler is null" before anything is subscribed.
			q workScheduler = i.b.b0.i_2.c_2;
			Objects.requireNonNull(workScheduler, "scheduler is null");
			q resultScheduler = b.a();
			c doneObserver = new c(new WatchHistoryClearedAction(model));
			// A NullPointerException passes through unchanged. Any other Throwable goes to d0 and
			// Q, then is rethrown as the cause of a new NullPointerException.
			try {
				i.b.z.e.a.b observeOnObserver = new i.b.z.e.a.b(doneObserver, resultScheduler);
				try {
					i.b.z.e.a.c subscribeOnObserver = new i.b.z.e.a.c(observeOnObserver, clearSource);
					observeOnObserver.c(subscribeOnObserver);
					i.b.w.b scheduled = workScheduler.b(subscribeOnObserver);
					i.b.z.a.b.c(subscribeOnObserver.task, scheduled);
				} catch (NullPointerException ex) {
					throw ex;
				} catch (Throwable ex) {
					i.b.w.c.d0(ex);
					i.b.w.c.Q(ex);
					NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
					npe.initCause(ex);
					throw npe;
				}
			} catch (NullPointerException ex) {
				throw ex;
			} catch (Throwable ex) {
				i.b.w.c.d0(ex);
				i.b.w.c.Q(ex);
				NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
				npe.initCause(ex);
				throw npe;
			}
			// Reached only when scheduling did not throw, so the model only ever holds a scheduled
			// observer.
			model.clearHistoryTask = doneObserver;
		} else if (v.getId() == ViewIds.btn_settings_add_shortcut) {
			JallalorPlayer.addLauncherShortcut(settingsViewModel.context, settingsViewModel.shortcutHelper);

		}
	}

	@Override
	public void q0(View view, Bundle savedInstanceState) {
		view.findViewById(ViewIds.iv_back).setOnClickListener(new SettingsBackClickListener(this));
		view.findViewById(ViewIds.iv_player).setOnClickListener(new SettingsVersionTapListener(this));


		// --- SETUP INTERFACCIA ---
		autoPlaySwitch = view.findViewById(ViewIds.sw_settings_autoplay);


		// Attach listeners
		autoPlaySwitch.setOnCheckedChangeListener(this);


		historySwitch = view.findViewById(ViewIds.sw_settings_history);


		historySwitch.setOnCheckedChangeListener(this);


		// Runs after both listeners are attached. A setChecked that changes a switch therefore
		// goes through onCheckedChanged, rewriting the same value and posting true before
		// loadSettings posts false.
		loadSettings();
		view.findViewById(ViewIds.btn_settings_clear_history).setOnClickListener(this);
		view.findViewById(ViewIds.btn_settings_add_shortcut).setOnClickListener(this);

		// --- OBSERVERS ---
		settingsViewModel.isLoading.e(K(), new SettingsRefreshObserver(this));

	}

}
