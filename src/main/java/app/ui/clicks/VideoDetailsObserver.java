/*
 * Renders a video's details into VideoDetailsFragment each time the observed value changes. A null
 * value puts the screen into its loading state. A PlayerCommand fills in the title, uploader,
 * counts, date, description and avatar, then reveals the details and makes the title row
 * clickable. Both branches leave the description collapsed, so the toggle's first click expands
 * it. An HTML description is converted asynchronously, and its subscription is held in the
 * fragment's disposables.
 */
package app.ui.clicks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

import core.util.CoreUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.noties.markwon.Markwon;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.player.R;
import app.log.Logger;
import app.player.service.Notice;
import app.playback.info.PlayerCommand;

import java.util.Objects;

public final class VideoDetailsObserver implements androidx.lifecycle.Observer<Object> {
    public final VideoDetailsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        VideoDetailsFragment fragment = this.fragment;
        PlayerCommand command = (PlayerCommand) obj;
        Objects.requireNonNull(fragment);

        // Loading state: the details are hidden but still laid out, the toggle arrow is gone and
        // the title row is not clickable, so the description cannot be opened until data arrives.
        if (command == null) {
            CoreUtils.animateVisibility(fragment.loadingView, true, 400L);
            fragment.detailRoot.setVisibility(View.INVISIBLE);

            fragment.toggleDescriptionView.setVisibility(View.GONE);
            fragment.titleRootLayout.setClickable(false);
            fragment.titleView.setMaxLines(1);
            CoreUtils.animateVisibility(fragment.titleView, true, 0L);

            fragment.descriptionRootLayout.setVisibility(View.GONE);
        } else {
            Logger.info("VideoDetailsFragment", "VideoDetailsInfo handled..");

            // An empty title keeps whatever text the view already had, unlike the uploader and
            // counts below, which are hidden when empty.
            if (!TextUtils.isEmpty(command.title)) {
                fragment.titleView.setText(command.title);
            }
            if (!TextUtils.isEmpty(command.uploaderName)) {
                fragment.uploaderNameView.setText(command.uploaderName);
                fragment.uploaderNameView.setVisibility(View.VISIBLE);
                fragment.uploaderNameView.setSelected(true);
            } else {
                fragment.uploaderNameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(command.viewCount)) {
                fragment.viewCountView.setText(command.viewCount);
                fragment.viewCountView.setVisibility(View.VISIBLE);
            } else {
                fragment.viewCountView.setVisibility(View.GONE);
            }

            // When both vote counts are empty, all four views are hidden. Otherwise each count and
            // its icon are shown or hidden as a pair, so a video with only an up count shows just
            // the up pair.
            if (TextUtils.isEmpty(command.thumbsDownCount) && TextUtils.isEmpty(command.thumbsUpCount)) {
                fragment.thumbsDownView.setVisibility(View.GONE);
                fragment.thumbsUpView.setVisibility(View.GONE);
                fragment.thumbsUpCountView.setVisibility(View.GONE);
                fragment.thumbsDownCountView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(command.thumbsDownCount)) {
                    fragment.thumbsDownCountView.setText(command.thumbsDownCount);
                    fragment.thumbsDownCountView.setVisibility(View.VISIBLE);
                    fragment.thumbsDownView.setVisibility(View.VISIBLE);
                } else {
                    fragment.thumbsDownCountView.setVisibility(View.GONE);
                    fragment.thumbsDownView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(command.thumbsUpCount)) {
                    fragment.thumbsUpCountView.setText(command.thumbsUpCount);
                    fragment.thumbsUpCountView.setVisibility(View.VISIBLE);
                    fragment.thumbsUpView.setVisibility(View.VISIBLE);
                } else {
                    fragment.thumbsUpCountView.setVisibility(View.GONE);
                    fragment.thumbsUpView.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(command.uploadDate)) {
                fragment.uploadDateView.setText(command.uploadDate);
                fragment.uploadDateView.setVisibility(View.VISIBLE);
            } else {
                // Clears stale text from a previous video as well as hiding the view.
                fragment.uploadDateView.setText(null);
                fragment.uploadDateView.setVisibility(View.GONE);
            }

            Notice notice = command.notice;

            // Hidden up front, so an old description never shows while a new one is being
            // converted, nor when the notice is missing, empty or Notice.EMPTY.
            fragment.descriptionView.setVisibility(View.GONE);
            if (notice != null && !TextUtils.isEmpty(notice.getContent()) && notice != Notice.EMPTY) {
                // Type 1 goes through HtmlConverter on the computation scheduler and reaches
                // DescriptionConsumer on the main thread. Type 2 is rendered as Markdown with
                // Markwon. Any other type is set as plain spannable text with auto-linking.
                if (notice.getType() == 1) {
                    // HTML description is converted off the main thread and shown by the consumer
                    String content = notice.getContent();
                    Objects.requireNonNull(content, "item is null");
                    fragment.disposables.add(
                            Single.just(content)
                                    .map(HtmlConverter.INSTANCE)
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DescriptionConsumer(fragment), Functions.ON_ERROR_MISSING));
                } else {
                    if (notice.getType() == 2) {
                        Context context = fragment.requireContext();
                        Markwon.create(context).setMarkdown(fragment.descriptionView, notice.getContent());
                    } else {
                        fragment.descriptionView.setAutoLinkMask(1);
                        fragment.descriptionView.setText(notice.getContent(), TextView.BufferType.SPANNABLE);
                    }
                    fragment.descriptionView.setVisibility(View.VISIBLE);
                }
            }

            // The app icon is shown while the avatar loads and stays if the load fails.
            RequestCreator request = Picasso.get().load(command.uploaderAvatarUrl);
            request.placeholder(R.drawable.ic_adl_bicolor_icon);
            request.error(R.drawable.ic_adl_bicolor_icon);
            request.into(fragment.uploaderThumbnailView, null);

            // The details fade in over 400 ms while the loading view is hidden at once.
            CoreUtils.animateVisibility(fragment.detailRoot, true, 400L);
            CoreUtils.animateVisibility(fragment.loadingView, false, 0L);

            fragment.toggleDescriptionView.setImageResource(R.drawable.arrow_down);
            fragment.toggleDescriptionView.setVisibility(View.VISIBLE);
            fragment.titleRootLayout.setClickable(true);

            // Always collapsed on a new value, matching the down arrow set above.
            fragment.descriptionRootLayout.setVisibility(View.GONE);
        }
    }

    public VideoDetailsObserver(VideoDetailsFragment videoDetailsFragment) {
        this.fragment = videoDetailsFragment;
    }
}
