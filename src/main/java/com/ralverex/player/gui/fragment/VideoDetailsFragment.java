/*
 * Displays one video's details. onCreate fetches the activity-scoped PlayerFragmentViewModel.
 * onViewCreated binds every detail view into public fields, then observes detailsLoader.infoData
 * with a VideoDetailsObserver built on this fragment. The title row and share button also get
 * listeners built on this fragment. The disposables set lives for the whole fragment and is
 * cleared in onDestroy.
 */
package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.player.R;
import app.player.ui.PlayerFragmentViewModel;
import app.ui.clicks.DescriptionToggleListener;
import app.ui.clicks.StreamShareClickListener;
import app.ui.clicks.VideoDetailsObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Shows the details from detailsLoader. Views are bound in onViewCreated and filled by VideoDetailsObserver.
 */
public class VideoDetailsFragment extends Fragment {

	public VideoDetailsFragment() {
		super(R.layout.fragment_details_layout);
	}

	/**
	 * Set in onCreate and read in onViewCreated, so onCreate must run first.
	 */
	public PlayerFragmentViewModel videoDetailsViewModel;
	/**
	 * These view references are assigned only in onViewCreated and are not cleared when the view
	 * is destroyed.
	 */
	public TextView titleView, viewCountView, uploadDateView, descriptionView;
	public TextView thumbsUpCountView, thumbsDownCountView;
	public View thumbsUpView, thumbsDownView, titleRootLayout, loadingView, detailRoot;
	public ImageView uploaderThumbnailView, toggleDescriptionView;
	public TextView uploaderNameView;
	public LinearLayout descriptionRootLayout;
	/**
	 * Final and created with the fragment. Its contents are released by clear() in onDestroy.
	 */
	public final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built on the activity, so any fragment built the same way gets this same model.
		ViewModelProvider provider = new ViewModelProvider(requireActivity());
		videoDetailsViewModel = provider.get(PlayerFragmentViewModel.class);
		Log.d("Instance", videoDetailsViewModel.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear() disposes everything added so far but leaves the composite usable, unlike
		// dispose().
		disposables.clear();
	}

	@Override
	public void onViewCreated(View fragmentView, Bundle savedInstanceState) {

		detailRoot = fragmentView.findViewById(R.id.detail_root);

		// Toggle Description
		titleRootLayout = fragmentView.findViewById(R.id.detail_title_root_layout);
		// The listener is attached before toggleDescriptionView and descriptionRootLayout are
		// bound. Both are assigned later in this method, before any click can arrive.
		titleRootLayout.setOnClickListener(new DescriptionToggleListener(this));

		// Bind Views
		titleView = fragmentView.findViewById(R.id.detail_video_title_view);
		toggleDescriptionView = fragmentView.findViewById(R.id.detail_toggle_description_view);
		viewCountView = fragmentView.findViewById(R.id.detail_view_count_view);

		descriptionRootLayout = fragmentView.findViewById(R.id.detail_description_root_layout);
		uploadDateView = fragmentView.findViewById(R.id.detail_upload_date_view);
		descriptionView = fragmentView.findViewById(R.id.detail_description_view);
		// LinkMovementMethod makes links tappable, and the WEB_URLS mask linkifies web addresses
		// only in text set after this point. Both must therefore come before the observer fills
		// the description.
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		descriptionView.setAutoLinkMask(Linkify.WEB_URLS);

		thumbsUpCountView = fragmentView.findViewById(R.id.detail_thumbs_up_count_view);
		thumbsUpView = fragmentView.findViewById(R.id.detail_thumbs_up);

		thumbsDownCountView = fragmentView.findViewById(R.id.detail_thumbs_down_count_view);
		thumbsDownView = fragmentView.findViewById(R.id.detail_thumbs_down);

		uploaderNameView = fragmentView.findViewById(R.id.detail_uploader_text_view);
		uploaderThumbnailView = fragmentView.findViewById(R.id.detail_uploader_thumbnail_view);

		loadingView = fragmentView.findViewById(R.id.details_loading);

		fragmentView.findViewById(R.id.share).setOnClickListener(new StreamShareClickListener(this));

		// Attached last, after every view field is assigned, because LiveData can deliver the
		// current infoData as soon as the view lifecycle starts.
		videoDetailsViewModel.detailsLoader.infoData.observe(getViewLifecycleOwner(), new VideoDetailsObserver(this));
	}

}
