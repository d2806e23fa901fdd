/*
 * Receives a formatted description from an RxJava stream and shows it, now visible, in the video
 * details fragment's description view.
 */
package app.ui.clicks;

import android.text.Spanned;
import android.view.View;

import com.ralverex.player.gui.fragment.VideoDetailsFragment;

import io.reactivex.functions.Consumer;

public final class DescriptionConsumer implements Consumer<Object> {
    public final VideoDetailsFragment fragment;

    public DescriptionConsumer(VideoDetailsFragment videoDetailsFragment) {
        this.fragment = videoDetailsFragment;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not Spanned throws ClassCastException inside the stream.
        Spanned spanned = (Spanned) obj;
        fragment.descriptionView.setText(spanned);
        fragment.descriptionView.setVisibility(View.VISIBLE);
    }
}
