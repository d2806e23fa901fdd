/*
 * Caches the views of one stream row once per holder, so a RecyclerView adapter binds data through
 * fields instead of looking views up on every bind.
 */
package app.ui.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.R;

/** The views of one stream row (list_stream_item). */
public class StreamItemViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnailView;
    public final TextView titleView;
    public final TextView uploaderView;
    public final TextView durationView;
    public final TextView viewsCountView;
    public final TextView uploadDateView;
    public final TextView streamCountView;

    /**
     * findViewById gives null for an id the inflated layout lacks. A layout that leaves out one of
     * these views therefore leaves its field null, and binding code must check for that before
     * using it.
     */
    public StreamItemViewHolder(View itemView) {
        super(itemView);
        thumbnailView = itemView.findViewById(R.id.itemThumbnailView);
        titleView = itemView.findViewById(R.id.itemVideoTitleView);
        uploaderView = itemView.findViewById(R.id.itemUploaderView);
        durationView = itemView.findViewById(R.id.itemDurationView);
        viewsCountView = itemView.findViewById(R.id.itemViewCountView);
        uploadDateView = itemView.findViewById(R.id.itemUploadDateView);
        streamCountView = itemView.findViewById(R.id.itemStreamCountView);
    }
}
