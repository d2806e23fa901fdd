/*
 * Applies each PlaybackInfo update to the VideoPlayerView. It hides the error layout unless the
 * state is ERROR. For a non-null update it picks the layout for the stream type, rebuilds the
 * quality and caption menus and reselects a saved caption. It then syncs the aspect ratio, both
 * seek bars, the time labels and the speed text. A null mediaType, aspectRatio, progressInfo or
 * playbackRate leaves the matching views as they were. The view model's playbackState decides the
 * error fade and whether the seek thumbs move.
 */
package app.player.gesture;

import android.view.View;
import android.widget.PopupMenu;

import com.ralverex.player.gui.views.VideoPlayerView;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import core.util.CoreUtils;

import app.player.R;
import app.player.media.FormatUtil;
import app.model.StreamType;
import app.player.ui.VideoPlayerViewModel;
import app.playback.info.PlaybackInfo;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackInfoObserver implements Observer<Object> {
    public final VideoPlayerView view;

    @Override
    public final void onChanged(Object obj) {
        VideoPlayerView videoPlayerView = this.view;
        PlaybackInfo playbackInfo = (PlaybackInfo) obj;
        // Outside ERROR the error layout fades out with duration 500. In ERROR it is left to
        // PlayerStateObserver, which shows it.
        if (videoPlayerView.model.playbackState.getValue() != VideoPlayerViewModel.PlaybackState.ERROR) {
            CoreUtils.animateVisibility(videoPlayerView.errorLayout, false, 500L);
        }
        if (playbackInfo != null) {
            StreamType mediaType = playbackInfo.mediaType;
            if (mediaType != null) {
                // Stored before the switch, so the view records the type even when no case changes
                // the layout.
                videoPlayerView.streamType = mediaType;
                // Cases follow the declaration order of StreamType
                switch (mediaType.ordinal()) {
                    // Same live layout as the next case, but with the video surface hidden.
                    case 4:
                        videoPlayerView.surfaceView.setVisibility(View.GONE);
                        videoPlayerView.showLiveLayout();
                        break;
                    case 3:
                        videoPlayerView.surfaceView.setVisibility(View.VISIBLE);
                        videoPlayerView.showLiveLayout();
                        break;
                    // Acts only with a non-empty label list and a title; otherwise this type
                    // changes nothing in the view.
                    case 1:
                        List<String> qualityLabels = playbackInfo.qualityLabels;
                        if (!(qualityLabels == null || playbackInfo.title == null || qualityLabels.size() == 0)) {
                            PopupMenu popupMenu = videoPlayerView.qualityMenu;
                            if (popupMenu != null) {
                                // Group 69 holds only quality entries, so removing it clears the
                                // previous list. Each label's list index becomes its item id.
                                popupMenu.getMenu().removeGroup(69);
                                for (int index = 0; index < playbackInfo.qualityLabels.size(); index++) {
                                    videoPlayerView.qualityMenu.getMenu().add(69, index, 0, playbackInfo.qualityLabels.get(index));
                                }
                                String title = playbackInfo.title;
                                if (!(title == null || videoPlayerView.qualityText.getText().equals(title))) {
                                    videoPlayerView.qualityText.setText(title);
                                }
                                // The view itself receives quality clicks and the menu's
                                // dismissal.
                                videoPlayerView.qualityMenu.setOnMenuItemClickListener(videoPlayerView);
                                videoPlayerView.qualityMenu.setOnDismissListener(videoPlayerView);
                            }
                            if (videoPlayerView.qualityText.getVisibility() != View.VISIBLE) {
                                videoPlayerView.qualityText.setVisibility(View.VISIBLE);
                            }
                            if (videoPlayerView.surfaceView.getVisibility() != View.VISIBLE) {
                                videoPlayerView.surfaceView.setVisibility(View.VISIBLE);
                            }
                            videoPlayerView.showSeekLayout();
                            videoPlayerView.endTimeText.setVisibility(View.VISIBLE);
                            break;
                        }
                        break;
                    // Seek layout with no video surface.
                    case 2:
                        videoPlayerView.showSeekLayout();
                        videoPlayerView.surfaceView.setVisibility(View.GONE);
                        break;
                    // Ordinal 0 and any ordinal above 4 only reveal the end-time label.
                    default:
                        videoPlayerView.endTimeText.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // The caption button is shown only when at least one track is listed.
            List<String> captions = playbackInfo.captionTracks;
            if (captions == null || captions.isEmpty()) {
                videoPlayerView.captionButton.setVisibility(View.GONE);
            } else {
                videoPlayerView.captionButton.setVisibility(View.VISIBLE);
            }
            List<String> captionTags = playbackInfo.captionTracks;
            // A null list is treated as empty, so the menu still gets its none entry.
            if (captionTags == null) {
                captionTags = new ArrayList<>();
            }
            PopupMenu captionMenu = videoPlayerView.captionMenu;
            if (captionMenu != null) {
                // Group 89 holds the caption entries; clearing it first keeps each update from
                // adding duplicates.
                captionMenu.getMenu().removeGroup(89);
                // The tag saved by CaptionSelectListener, or null after CaptionOffListener removed
                // it.
                String savedCaption = PreferenceManager.getDefaultSharedPreferences(videoPlayerView.getContext()).getString("CAPTION_USER_SET_TAG", null);
                // Allows one prefix match for a saved tag without "("; it is cleared after the
                // first match of any kind.
                boolean matchPrefix = savedCaption != null && !savedCaption.contains("(");
                // Item id 0 is the none entry, and each caption tag takes its list index plus one.
                videoPlayerView.captionMenu.getMenu().add(89, 0, 0, R.string.caption_none).setOnMenuItemClickListener(new CaptionOffListener(videoPlayerView));
                for (int index = 0; index < captionTags.size(); index++) {
                    String caption = captionTags.get(index);
                    videoPlayerView.captionMenu.getMenu().add(89, index + 1, 0, caption).setOnMenuItemClickListener(new CaptionSelectListener(videoPlayerView, caption));
                    // An exact match always selects. Example: saved "en" with tags
                    // ["en-US","en-GB"]: "en-US" matches by prefix and clears matchPrefix, so
                    // "en-GB" is skipped. For saved "English (auto)", the text before the "("
                    // found by indexOf(40) is "English ", and every tag starting with it selects,
                    // so the last such tag wins.
                    if (savedCaption != null && (caption.equals(savedCaption) || ((matchPrefix && caption.startsWith(savedCaption)) || (savedCaption.contains("(") && caption.startsWith(savedCaption.substring(0, savedCaption.indexOf(40))))))) {
                        // Reapplies the saved choice to the view model without writing the
                        // preference again.
                        videoPlayerView.model.setQuery(caption);
                        videoPlayerView.captionButton.setImageResource(R.drawable.ic_closed_caption_on);
                        matchPrefix = false;
                    }
                }
                videoPlayerView.captionMenu.setOnDismissListener(videoPlayerView);
            }
            // The ratio is applied only when it differs from the view's current one.
            if (playbackInfo.aspectRatio != null && !playbackInfo.aspectRatio.equals(videoPlayerView.aspectRatio)) {
                videoPlayerView.setAspectRatio(playbackInfo.aspectRatio);
            }
            PlaybackInfo.Progress progress = playbackInfo.progressInfo;
            if (progress != null) {
                // seekBar's max holds the known duration. When the duration differs, both bars and
                // the end-time label are reset to it.
                if (progress.duration != videoPlayerView.seekBar.getMax()) {
                    videoPlayerView.endTimeText.setText(FormatUtil.formatTime(progress.duration));
                    videoPlayerView.seekBar.setMax(progress.duration);
                    videoPlayerView.miniSeekBar.setMax(progress.duration);
                }
                // In PAUSED neither bar moves. In PAUSED_SEEK only the main bar is held, and the
                // mini bar still follows the position.
                if (videoPlayerView.model.playbackState.getValue() != VideoPlayerViewModel.PlaybackState.PAUSED) {
                    if (videoPlayerView.model.playbackState.getValue() != VideoPlayerViewModel.PlaybackState.PAUSED_SEEK) {
                        videoPlayerView.seekBar.setProgress(progress.position);
                    }
                    videoPlayerView.miniSeekBar.setProgress(progress.position);
                }
                // The current-time label updates in every state.
                videoPlayerView.currentTimeText.setText(FormatUtil.formatTime(progress.position));
                // The buffer bars update while loading or above 90 percent. Example: buffered 50
                // with max 200000 gives secondary progress 100000. Both bars scale by seekBar's
                // max, which matches the mini bar's max after the sync above.
                if (videoPlayerView.model.player.exoPlayer.isLoading() || progress.buffered > 90) {
                    videoPlayerView.seekBar.setSecondaryProgress((int) (progress.buffered / 100.0f * ((float) videoPlayerView.seekBar.getMax())));
                    videoPlayerView.miniSeekBar.setSecondaryProgress((int) (progress.buffered / 100.0f * ((float) videoPlayerView.seekBar.getMax())));
                }
            }
            Float rate = playbackInfo.playbackRate;
            if (rate != null) {
                float floatValue = rate.floatValue();
                // Compares the formatted text, so the label is set only when the shown rate
                // changes.
                if (!videoPlayerView.speedText.getText().equals(FormatUtil.formatRatio((double) floatValue))) {
                    videoPlayerView.speedText.setText(FormatUtil.formatRatio((double) floatValue));
                }
                if (videoPlayerView.speedText.getVisibility() != View.VISIBLE) {
                    videoPlayerView.speedText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public PlaybackInfoObserver(VideoPlayerView videoPlayerView) {
        this.view = videoPlayerView;
    }
}
