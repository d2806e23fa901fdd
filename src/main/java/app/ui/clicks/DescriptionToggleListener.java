/*
 * Click handler that expands or collapses a video's description. The description layout's current
 * visibility is its only state, so each click switches between two looks. One is a one-line title,
 * hidden description and down arrow; the other is a ten-line title, visible description and up
 * arrow.
 */
package app.ui.clicks;

import android.view.View;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

import app.player.R;

public final class DescriptionToggleListener implements View.OnClickListener {
    public final VideoDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
        VideoDetailsFragment fragment = this.fragment;
        // INVISIBLE also counts as collapsed, so a click from that state expands.
        if (fragment.descriptionRootLayout.getVisibility() == View.VISIBLE) {
            fragment.titleView.setMaxLines(1);

            fragment.descriptionRootLayout.setVisibility(View.GONE);
            fragment.toggleDescriptionView.setImageResource(
                    R.drawable.arrow_down);
        } else {
            fragment.titleView.setMaxLines(10);

            fragment.descriptionRootLayout.setVisibility(View.VISIBLE);
            fragment.toggleDescriptionView.setImageResource(
                    R.drawable.arrow_up);
        }
    }

    public DescriptionToggleListener(VideoDetailsFragment videoDetailsFragment) {
        this.fragment = videoDetailsFragment;
    }
}
