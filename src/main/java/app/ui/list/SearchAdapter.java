/*
 * Supplies a ListView with search results taken from its own items list, plus one footer row after
 * them when the list is not empty. getView recycles item views through a StreamItemViewHolder kept
 * in the view's tag. It fills them differently for streams and suggestions. Each row's
 * SearchClickListener forwards taps to itemListener, which by default logs through
 * SearchItemHandler.
 */
package app.ui.list;

import app.player.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import core.util.CoreUtils;

import app.player.service.stream.StreamInfo;
import app.player.service.InfoItem;
import app.media.player.network.date.UploadDate;
import app.media.player.network.items.SuggestionItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<InfoItem> {
    /**
     * getCount and getView read this list, so items added through ArrayAdapter's own add methods
     * are not shown.
     */
    public final List<InfoItem> items = new ArrayList();
    public ItemSelectionListener itemListener = new SearchItemHandler(this);

    public SearchAdapter(Context context) {
        super(context, 0);
    }

    @Override // android.widget.ArrayAdapter
    public int getCount() {
        // An empty list gives zero rows and no footer; otherwise one row is added for the footer,
        // so 3 items give 4 rows: positions 0 to 2 are items and 3 is the footer.
        return this.items.isEmpty() ? 0 : this.items.size() + 1;
    }

    @Override // android.widget.ArrayAdapter
    public View getView(int position, View view, ViewGroup parent) {
        StreamItemViewHolder holder;
        // The footer is inflated fresh on every call and the recycled view is ignored; this code
        // sets no tag on it.
        if (position == this.items.size()) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_footer, parent, false);
        }
        // A recycled view is reused only if it carries a holder tag; a null view or an untagged
        // one, such as a footer passed back for reuse, gets a new inflated view and holder.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_stream_item, parent, false);
            holder = new StreamItemViewHolder(view);
            view.setTag(holder);
        } else if (view.getTag() != null) {
            holder = (StreamItemViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_stream_item, parent, false);
            holder = new StreamItemViewHolder(view);
            view.setTag(holder);
        }
        InfoItem listItem = this.items.get(position);
        // A new listener is made on every bind so that it captures the item now at this position.
        holder.itemView.setOnClickListener(new SearchClickListener(this, listItem));
        if (listItem instanceof StreamInfo) {
            StreamInfo streamItem = (StreamInfo) listItem;
            holder.streamCountView.setVisibility(View.GONE);
            holder.titleView.setText(streamItem.getTitle());
            holder.uploaderView.setText(streamItem.getUploaderName());
            holder.uploaderView.setSelected(true);
            // Same rule as the other lists: a positive duration is formatted and the drawable is
            // cleared; zero or below shows the live dot and label.
            if (streamItem.getDuration() > 0) {
                holder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.durationView.setText(CoreUtils.formatDuration(streamItem.getDuration()));
            } else {
                holder.durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_dot, 0, 0, 0);
                holder.durationView.setCompoundDrawablePadding(4);
                holder.durationView.setText(R.string.duration_live_button);
            }
            // Zero views are shown; negative counts hide the view.
            if (streamItem.getViewCount() >= 0) {
                holder.viewsCountView.setVisibility(View.VISIBLE);
                holder.viewsCountView.setText(CoreUtils.formatViewCount(getContext(), streamItem.getViewCount()));
            } else {
                holder.viewsCountView.setVisibility(View.GONE);
            }
            UploadDate uploadDate = streamItem.getUploadDate();
            // A null upload date leaves the text empty.
            holder.uploadDateView.setText(uploadDate != null ? CoreUtils.formatDate(uploadDate.getCalendar().getTime()) : "");
            RequestCreator request = Picasso.get().load(streamItem.getThumbnailUrl());
            int greySquare = R.drawable.grey_square;
            request.placeholder(greySquare);
            request.error(greySquare);
            request.into(holder.thumbnailView, null);
        } else if (listItem instanceof SuggestionItem) {
            SuggestionItem suggestionItem = (SuggestionItem) listItem;
            holder.streamCountView.setVisibility(View.VISIBLE);
            holder.titleView.setText(suggestionItem.getTitle());
            holder.streamCountView.setText(String.valueOf(suggestionItem.getItemCount()));
            holder.uploaderView.setText(suggestionItem.getSubtitle());
            holder.uploaderView.setSelected(true);
            holder.viewsCountView.setVisibility(View.GONE);
        }
        return view;
    }
}
