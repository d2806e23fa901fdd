/*
 * Feeds a RecyclerView of stream and suggestion items in a mode chosen by layoutMode. Mode 201
 * puts a header at position 0 and shifts every item down by one, mode 202 uses the large item
 * layout, and any other value gives plain rows. Every holder, the header included, is a
 * StreamItemViewHolder. Context is captured in onCreateViewHolder and later used for formatting
 * view counts. Taps go through StreamClickListener to itemListener, which by default logs through
 * StreamItemHandler.
 */
package app.ui.list;

import app.player.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.util.CoreUtils;

import app.player.service.stream.StreamInfo;
import app.player.service.InfoItem;
import app.media.player.network.date.UploadDate;
import app.media.player.network.items.SuggestionItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until onCreateViewHolder runs, since no constructor sets it; onBindViewHolder
     * needs it for view counts.
     */
    public Context context;
    public final List<InfoItem> items = new ArrayList();
    public ItemSelectionListener itemListener = new StreamItemHandler(this);
    /**
     * Defaults to header mode 201; setting 202 switches to large rows without a header.
     */
    public int layoutMode = 201;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // In mode 201 the header row is counted even when items is empty, so an empty list still
        // shows the header alone.
        return this.layoutMode == 201 ? this.items.size() + 1 : this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int pos) {
        // Only position 0 in mode 201 is type 100, the header; every other row is type 101.
        return (this.layoutMode == 201 && pos == 0) ? 100 : 101;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // On attach, a list that already has items is rebound in full so its rows appear; an empty
        // list skips the refresh.
        if (!this.items.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In mode 201, position 0 is flagged as the header and later positions are shifted back by
        // one; for example, position 3 reads items index 2.
        int offset = 0;
        if (this.layoutMode == 201) {
            if (position == 0) {
                offset = 1;
            } else {
                position--;
            }
        }
        // The header binds nothing, so its content comes only from its layout.
        if (offset == 0) {
            StreamItemViewHolder itemHolder = (StreamItemViewHolder) holder;
            InfoItem listItem = this.items.get(position);
            // The listener goes on the itemRoot child rather than the whole row, so every item
            // layout must contain that id or findViewById returns null here.
            itemHolder.itemView.findViewById(R.id.itemRoot).setOnClickListener(new StreamClickListener(this, listItem));
            if (listItem instanceof StreamInfo) {
                StreamInfo streamItem = (StreamInfo) listItem;
                itemHolder.streamCountView.setVisibility(View.GONE);
                itemHolder.titleView.setText(streamItem.getTitle());
                itemHolder.uploaderView.setText(streamItem.getUploaderName());
                itemHolder.uploaderView.setSelected(true);
                // A positive duration is formatted and any leftover live dot is cleared; zero or
                // below shows the live dot with 4 pixels of padding and the live label.
                if (streamItem.getDuration() > 0) {
                    itemHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    itemHolder.durationView.setText(CoreUtils.formatDuration(streamItem.getDuration()));
                } else {
                    itemHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_dot, 0, 0, 0);
                    itemHolder.durationView.setCompoundDrawablePadding(4);
                    itemHolder.durationView.setText(R.string.duration_live_button);
                }
                // Zero views are shown; negative counts hide the view.
                if (streamItem.getViewCount() >= 0) {
                    itemHolder.viewsCountView.setVisibility(View.VISIBLE);
                    itemHolder.viewsCountView.setText(CoreUtils.formatViewCount(this.context, streamItem.getViewCount()));
                } else {
                    itemHolder.viewsCountView.setVisibility(View.GONE);
                }
                UploadDate uploadDate = streamItem.getUploadDate();
                // A null upload date gives empty text.
                itemHolder.uploadDateView.setText(uploadDate != null ? CoreUtils.formatDate(uploadDate.getCalendar().getTime()) : "");
                RequestCreator request = Picasso.get().load(streamItem.getThumbnailUrl());
                int greySquare = R.drawable.grey_square;
                request.placeholder(greySquare);
                request.error(greySquare);
                request.into(itemHolder.thumbnailView, null);
            } else if (listItem instanceof SuggestionItem) {
                SuggestionItem suggestionItem = (SuggestionItem) listItem;
                itemHolder.streamCountView.setVisibility(View.VISIBLE);
                itemHolder.titleView.setText(suggestionItem.getTitle());
                itemHolder.streamCountView.setText(String.valueOf(suggestionItem.getItemCount()));
                itemHolder.uploaderView.setText(suggestionItem.getSubtitle());
                itemHolder.uploaderView.setSelected(true);
                itemHolder.viewsCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Records the parent's context for use when formatting view counts during binding.
        this.context = parent.getContext();
        // Picks related_streams_header for type 100 in mode 201, list_stream_item_large in mode
        // 202, and list_stream_item otherwise.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(viewType == 100 && this.layoutMode == 201 ? R.layout.related_streams_header : this.layoutMode == 202 ? R.layout.list_stream_item_large : R.layout.list_stream_item, parent, false);
        return new StreamItemViewHolder(inflate);
    }
}
