/*
 * Shows the retry screen. On each resume it reads the stream loader's error and turns a
 * ContentNotSupportedException into text for the message view, which onViewCreated binds earlier
 * in the lifecycle.
 */
package com.ralverex.player.gui.fragment;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.ViewModelProvider;

import app.player.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.player.core.service.error.ContentNotSupportedException;
import app.player.ui.PlayerViewModelFactory;
import app.ui.clicks.ErrorRetryClickListener;


public class ErrorFragment extends Fragment {

	public PlayerViewModelFactory viewModel;

	public ErrorFragment() {
		super(R.layout.fragment_error);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The provider is built on this fragment, not the activity, so the model belongs to this
		// fragment's own store.
		this.viewModel = new ViewModelProvider(this).get(PlayerViewModelFactory.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		Exception error = viewModel.streamLoader.errorData.getValue();
		// Other error types, and a null value, leave the text as the layout set it. Example:
		// message "a" with cause message "b" gives "Content not supported for url: a", a newline,
		// then "b".
		if (error instanceof ContentNotSupportedException) {
			String msg = "Content not supported for url: " + error.getMessage();
			if (error.getCause() != null) {
				msg += "\n" + error.getCause().getMessage();
			}
			errorMessageView.setText(msg);
		}
	}

	public TextView errorMessageView;

	@Override
	public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
		fragmentView.findViewById(R.id.retry_view).setOnClickListener(new ErrorRetryClickListener(this));

		errorMessageView = (TextView) fragmentView.findViewById(R.id.tv_error_message);
	}
}
