/*
 * Shows the onboarding screen and builds a shortcut receiver whose callback reports the result as
 * a toast. The next button goes to OnboardingDoneClickListener, which receives this fragment.
 */
package com.ralverex.player.gui.fragment;

import androidx.fragment.app.Fragment;

import app.player.R;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralverex.player.JallalorPlayer;


import app.ui.clicks.OnboardingDoneClickListener;

public class OnboardFragment extends Fragment {

	public OnboardFragment() {
		super(R.layout.onboarding_layout);
	}

	/**
	 * Replaced each time onViewCreated runs, so it always belongs to the most recent view setup.
	 */
	public JallalorPlayer.ShortcutReceiver shortcutHelper;

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// The toast appears only when getContext() is non-null. A failed add (success false) shows nothing.
		shortcutHelper = new JallalorPlayer.ShortcutReceiver(new JallalorPlayer.ShortcutCallback() {
			@Override
			public void onShortcutAdded(boolean success) {
				if(success && getContext() != null) {
					Toast.makeText(getContext(), R.string.shortcut_added, Toast.LENGTH_SHORT).show();

				}
			}

			// Unlike onShortcutAdded, this toast has no success condition; it needs only an
			// attached context.
			@Override
			public void onShortcutNotSupported() {
				if(getContext() != null) {
					Toast.makeText(getContext(), R.string.shortcut_not_available, Toast.LENGTH_SHORT).show();
				}
			}
		});
		view.findViewById(R.id.btn_next).setOnClickListener(new OnboardingDoneClickListener(this));

	}

}
