package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralverex.player.JallalorPlayer;

import e.l.d.y;

import app.player.LayoutIds;
import app.player.StringIds2;
import app.player.ViewIds;
import app.ui.clicks.OnboardingDoneClickListener;

public class OnboardFragment extends y {

	{
		c0_2 = LayoutIds.onboarding_layout;
	}

	public JallalorPlayer.ShortcutReceiver shortcutHelper;

	@Override
	public void q0(final View view, final Bundle savedInstanceState) {
		// The toast appears only when o() is non-null. A failed add (success false) shows nothing.
		shortcutHelper = new JallalorPlayer.ShortcutReceiver(new JallalorPlayer.ShortcutCallback() {
			@Override
			public void onShortcutAdded(boolean success) {
				if(success && o() != null) {
					Toast.makeText(o(), StringIds2.shortcut_added, Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onShortcutNotSupported() {
				if(o() != null) {
					Toast.makeText(o(), StringIds2.shortcut_not_available, Toast.LENGTH_SHORT).show();
				}
			}
		});
		view.findViewById(ViewIds.btn_next).setOnClickListener(new OnboardingDoneClickListener(this));

	}

}
