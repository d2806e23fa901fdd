package com.ralverex.player.gui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import e.l.d.y;

import app.player.LayoutIds;
import app.player.ViewIds;
import app.player.ui.PlayerFragmentViewModel;
import app.ui.clicks.DescriptionToggleListener;
import app.ui.clicks.ShareClickListener2;
import app.ui.clicks.VideoDetailsObserver;

import i.b.w.a;

/**
 * Shows the details from detailsLoader. Views are bound in q0 and filled by VideoDetailsObserver.
 */
public class VideoDetailsFragment extends y {

	{
		c0_2 = LayoutIds.fragment_details_layout;
	}

	public PlayerFragmentViewModel videoDetailsViewModel;
	public TextView titleView, viewCountView, uploadDateView, descriptionView;
	public TextView thumbsUpCountView, thumbsDownCountView;
	public View thumbsUpView, thumbsDownView, titleRootLayout, loadingView, detailRoot;
	public ImageView uploaderThumbnailView, toggleDescriptionView;
	public TextView uploaderNameView;
	public LinearLayout descriptionRootLayout;
	/**
	 * Final and created with the fragment. Its contents are released by d() in a0.
	 */
	public final a disposables = new a();

	@Override
	public void W(final Bundle savedInstanceState) {
		super.W(savedInstanceState);
		// Built on z0(), so any fragment built the same way gets this same model.
		e.o.y provider = new e.o.y(z0());
		videoDetailsViewModel = provider.a(PlayerFragmentViewModel.class);
		Log.d("Instance", videoDetailsViewModel.toString());
	}

	@Override
	public void a0() {
		M = true;
		disposables.d();
	}

	@Override
	public void q0(View fragmentView, Bundle savedInstanceState) {

		detailRoot = fragmentView.findViewById(ViewIds.detail_root);

		// Toggle Description
		titleRootLayout = fragmentView.findViewById(ViewIds.detail_title_root_layout);
		titleRootLayout.setOnClickListener(new DescriptionToggleListener(this));

		// Bind Views
		titleView = fragmentView.findViewById(ViewIds.detail_video_title_view);
		toggleDescriptionView = fragmentView.findViewById(ViewIds.detail_toggle_description_view);
		viewCountView = fragmentView.findViewById(ViewIds.detail_view_count_view);

		descriptionRootLayout = fragmentView.findViewById(ViewIds.detail_description_root_layout);
		uploadDateView = fragmentView.findViewById(ViewIds.detail_upload_date_view);
		descriptionView = fragmentView.findViewById(ViewIds.detail_description_view);
		// LinkMovementMethod makes links tappable. The WEB_URLS mask only applies to text set
		// afterwards, so it must come before the observer sets the description.
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		descriptionView.setAutoLinkMask(Linkify.WEB_URLS);

		thumbsUpCountView = fragmentView.findViewById(ViewIds.detail_thumbs_up_count_view);
		thumbsUpView = fragmentView.findViewById(ViewIds.detail_thumbs_up);

		thumbsDownCountView = fragmentView.findViewById(ViewIds.detail_thumbs_down_count_view);
		thumbsDownView = fragmentView.findViewById(ViewIds.detail_thumbs_down);

		uploaderNameView = fragmentView.findViewById(ViewIds.detail_uploader_text_view);
		uploaderThumbnailView = fragmentView.findViewById(ViewIds.detail_uploader_thumbnail_view);

		loadingView = fragmentView.findViewById(ViewIds.details_loading);

		fragmentView.findViewById(ViewIds.share).setOnClickListener(new ShareClickListener2(this));

		// Registered last, after every view field the observer may touch has been found.
		videoDetailsViewModel.detailsLoader.infoData.e(K(), new VideoDetailsObserver(this));
	}

}
