/*
 * Hosts the main tab pager, its bottom navigation, and a toolbar whose icons trade places with the
 * search field. onCreate fetches three activity-scoped models, which onViewCreated needs for the
 * tab adapter, search wiring, stream widget and player-state observer. The pager callback keeps
 * the bottom navigation in step and decides the toolbar chrome from the tab and the player's
 * UiState. A broadcast receiver shows or hides the player view and writes isEnabled back into that
 * state. onDestroyView removes the listener, callback and receiver set up in onViewCreated.
 */
package com.ralverex.player.gui.fragment;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralverex.player.gui.views.StreamWidget;

import core.util.CoreUtils;

import app.player.ui.PlayerControlViewModel;
import app.player.ui.PlayerPreferencesViewModel;
import app.player.ui.SearchQueryListener;
import app.player.ui.SearchTabsAdapter;
import app.player.ui.SearchViewModel;
import app.ui.clicks.BottomNavigationListener;
import app.ui.clicks.SettingsOpenClickListener;
import app.ui.clicks.ShareClickListener;

import app.ui.clicks.TabSwitchObserver;

public class MainTabbedFragment extends Fragment {

	public MainTabbedFragment() {
		super(R.layout.fragment_main_tabbed);
	}

	public SearchView searchView;
	public View toolbar;
	public BottomNavigationView bottomNavigation;

	public View playerFragmentView;
	public View settingsView;
	public View shareView;
	public ViewPager2 viewPager;
	public SearchViewModel searchViewModel;
	public PlayerControlViewModel streamViewModel;
	public PlayerPreferencesViewModel playerStateViewModel;

	/**
	 * Pages 0, 1 and 2 map to the trending, search and history items, and any other position
	 * leaves the selection as it is. The null check covers a call that arrives before
	 * onViewCreated assigns bottomNavigation, which happens after this callback is registered.
	 */
	public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(int position) {
			if (bottomNavigation != null) {
				if (position == 0) {
					bottomNavigation.setSelectedItemId(R.id.nav_trending);
				} else if (position == 1) {
					bottomNavigation.setSelectedItemId(R.id.nav_search);
				} else if (position == 2) {
					bottomNavigation.setSelectedItemId(R.id.nav_history);
				}
			}

			// Update Chrome based on Tab and Player State
			PlayerPreferencesViewModel.UiState state = playerStateViewModel.uiState.getValue();
			boolean isSearchTab = (position == 1);
			// The player counts as full only in portrait, with a non-null state that is both
			// enabled and visible. Example: tab 1 in portrait with isEnabled true and isVisible
			// false gives isPlayerFull false, so the search field is shown. On tab 0 it is hidden
			// whatever the state.
			boolean isPlayerFull = (state != null && !CoreUtils.isLandscape(requireContext()) && state.isEnabled && state.isVisible);

			boolean showChrome = isSearchTab && !isPlayerFull;

			setChromeVisible(showChrome);
		}
	};

	/**
	 * Only show_player and CLOSE are handled; show_settings passes the filter but returns here
	 * without touching state. Both handled paths change the current UiState object in place and
	 * then call setValue, so uiState observers such as TabSwitchObserver are notified.
	 */
	public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			PlayerPreferencesViewModel.UiState state;
			if ("com.ralverex.jallalor.player.action_show_player".equals(intent.getAction())) {
				playerFragmentView.setVisibility(View.VISIBLE);
				state = playerStateViewModel.uiState.getValue();
				state.isEnabled = true;

			} else if ("com.ralverex.jallalor.player.CLOSE".equals(intent.getAction())) {
				playerFragmentView.setVisibility(View.INVISIBLE);

				state = playerStateViewModel.uiState.getValue();
				state.isEnabled = false;
			} else {
				return;
			}
			playerStateViewModel.uiState.setValue(state);
		}
	};

	/**
	 * Icons are animated toward !visible and the search field toward visible, each over 200 ms, so
	 * the two groups move to opposite states. When hiding, focus is cleared before the field is
	 * disabled.
	 */
	public final void setChromeVisible(boolean visible) {
		if (!visible) {
			searchView.clearFocus();
			searchView.setEnabled(false);
		} else {
			// Showing enables it again, so the search tab takes queries once more.
			searchView.setEnabled(true);
		}

		// visibilità delle icone standard
		CoreUtils.animateVisibility(toolbar.findViewById(R.id.iv_player), !visible, 200L);
		CoreUtils.animateVisibility(shareView, !visible, 200L);
		CoreUtils.animateVisibility(settingsView, !visible, 200L);

		// Inverti lo stato per la SearchView! Vogliamo l'esatto contrario.
		// Se le icone si nascondono, la barra di ricerca diventa VISIBILE. E viceversa.
		CoreUtils.animateVisibility(searchView, visible, 200L);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The search model is activity-scoped and outlives this view, so its reference to this
		// fragment is cleared here. The pager callback and receiver from onViewCreated are removed
		// in the same step, and a failed unregister is only printed.
		searchViewModel.suggestionListener = null;
		viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
		try {
			requireActivity().unregisterReceiver(playerReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
		viewPager = fragmentView.findViewById(R.id.viewpager);

		// Passiamo l'istanza del SearchViewModel condiviso e il Fragment come Host
		viewPager.setAdapter(new SearchTabsAdapter(searchViewModel, this));

		viewPager.setSaveEnabled(true);                   // saves fragment state across rotation
		viewPager.setOffscreenPageLimit(3);              // keeps some fragments alive
		viewPager.registerOnPageChangeCallback(pageChangeCallback);

		// Collega BottomNav al ViewPager
		bottomNavigation = fragmentView.findViewById(R.id.bottom_navigation);

		bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationListener(this));

		// RECUPERO RIFERIMENTI PRINCIPALI
		toolbar = fragmentView.findViewById(R.id.toolbar);
		searchView = toolbar.findViewById(R.id.searchView);
		// setup query hint
		searchView.setQueryHint(getString(R.string.search) + "...");
		// The player area starts INVISIBLE when consumeExternalUrlFlag returns true and visible
		// otherwise. After that, playerReceiver changes it on show_player or CLOSE.
		playerFragmentView = fragmentView.findViewById(R.id.player_fragment_view);

		// Visibility set to INVISIBLE (not gone)
		playerFragmentView.setVisibility(searchViewModel.consumeExternalUrlFlag() ? View.INVISIBLE : View.VISIBLE);

		// Suggerimenti Ricerca
		searchView.setSuggestionsAdapter(searchViewModel.suggestionAdapter);

		searchView.setOnQueryTextListener(new SearchQueryListener(searchViewModel));

		// Stored on the shared model so the model can reach this fragment; onDestroyView sets it
		// back to null.
		searchViewModel.suggestionListener = new app.ui.clicks.SearchQueryListener(this);

		// Listener dei menu destra
		settingsView = toolbar.findViewById(R.id.iv_settings);
		shareView = toolbar.findViewById(R.id.iv_share);
		settingsView.setOnClickListener(new SettingsOpenClickListener(this));
		toolbar.findViewById(R.id.iv_share).setOnClickListener(new ShareClickListener(this));


		// The controller is set before the visibility observer is attached and before
		// refreshContent runs.
		StreamWidget widget = fragmentView.findViewById(R.id.stream_widget);
		// Inject the dependency manually
		widget.controller = streamViewModel;
		// Bind the widget's state observer
		streamViewModel.visibility.observe(getViewLifecycleOwner(), widget::onStateChanged);
		widget.refreshContent();

		// The filter lists three actions, but playerReceiver reacts to only two. A failed
		// registration is printed and the view setup carries on.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralverex.jallalor.player.action_show_player");
		filter.addAction("com.ralverex.jallalor.player.action_show_settings");
		filter.addAction("com.ralverex.jallalor.player.CLOSE");

		try {
			requireActivity().registerReceiver(playerReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Osservabile per l'apertura del player
		playerStateViewModel.uiState.observe(getViewLifecycleOwner(), new TabSwitchObserver(this));

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built on requireActivity() rather than this, the same way PlayerFragment and SettingsFragment build
		// theirs.
		ViewModelProvider provider = new ViewModelProvider(requireActivity());
		// onViewCreated and both callbacks read these fields, so they must be set here, before the
		// view exists.
		searchViewModel = provider.get(SearchViewModel.class);
		streamViewModel = provider.get(PlayerControlViewModel.class);
		playerStateViewModel = provider.get(PlayerPreferencesViewModel.class);
	}


}
