package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.player.LayoutIds;
import app.player.ViewIds;
import app.player.core.service.error.ContentNotSupportedException;
import app.player.ui.PlayerViewModelFactory;
import app.ui.clicks.ErrorRetryClickListener;

import e.l.d.y;

/**
 * Shows the stream loader's current error. Only a ContentNotSupportedException writes text into
 * errorMessageView.
 */
public class ErrorFragment extends y {

	public PlayerViewModelFactory viewModel;

	{
		c0_2 = LayoutIds.fragment_error;
	}

	@Override
	public void W(final Bundle savedInstanceState) {
		super.W(savedInstanceState);
		this.viewModel = new e.o.y(this).a(PlayerViewModelFactory.class);
	}

	@Override
	public void m0() {
		M = true;
		// A null error, or any other type, fails the instanceof check, so the text stays as the
		// layout set it.
		Exception error = viewModel.streamLoader.errorData.d();
		if (error instanceof ContentNotSupportedException) {
			String msg = "Content not supported for url: " + error.getMessage();
			// The cause's message goes on a second line, and only when a cause exists.
			if (error.getCause() != null) {
				msg += "\n" + error.getCause().getMessage();
			}
			errorMessageView.setText(msg);
		}
	}

	public TextView errorMessageView;

	@Override
	public void q0(final View fragmentView, final Bundle savedInstanceState) {
		fragmentView.findViewById(ViewIds.retry_view).setOnClickListener(new ErrorRetryClickListener(this));

		errorMessageView = (TextView) fragmentView.findViewById(ViewIds.tv_error_message);
	}
}
