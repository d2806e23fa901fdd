/*
 * Feeds a RecyclerView of history entries. Each entry is either a period title or a stream row,
 * and both kinds are bound into the same PeriodViewHolder layout. Each stream row gets its own
 * HistoryClickListener, which sends the stream to itemListener when tapped. By default
 * itemListener is a HistoryItemHandler that only logs the selection.
 */
package app.ui.list;

import app.player.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.util.CoreUtils;

import app.playback.info.InfoItem;
import app.playback.info.InfoItemType;
import app.player.service.stream.StreamInfo;
import app.media.player.network.date.UploadDate;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * getItemCount and onBindViewHolder read this list directly, and adapter positions map one to
     * one to its indexes with no header offset.
     */
    public List<InfoItem> items = new ArrayList();
    /**
     * Public and not final, so a screen can swap in its own handler; bound rows look it up at
     * click time, not at bind time.
     */
    public ItemSelectionListener itemListener = new HistoryItemHandler(this);

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PeriodViewHolder itemHolder = (PeriodViewHolder) holder;
        // Starts from the hidden state and then shows only the view for this item's kind, because
        // a recycled holder may still show the other kind of row.
        itemHolder.setPartsVisible(false);
        InfoItem listItem = this.items.get(position);
        // Period titles set only their text and return early, so they get no click listener.
        if (listItem.type == InfoItemType.PERIOD_TITLE) {
            itemHolder.periodTitleView.setVisibility(View.VISIBLE);
            itemHolder.periodTitleView.setText(listItem.text);
            return;
        }
        itemHolder.streamItemView.setVisibility(View.VISIBLE);
        StreamInfo streamItem = listItem.info;
        itemHolder.streamCountView.setVisibility(View.GONE);
        itemHolder.titleView.setText(streamItem.getTitle());
        itemHolder.streamItemView.setOnClickListener(new HistoryClickListener(this, streamItem));
        itemHolder.uploaderView.setText(streamItem.getUploaderName());
        itemHolder.uploaderView.setSelected(true);
        // A duration above zero is formatted and any live-dot icon left from a recycled row is
        // cleared; zero or negative shows the live dot with 4 pixels of padding and the live
        // label.
        if (streamItem.getDuration() > 0) {
            itemHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            itemHolder.durationView.setText(CoreUtils.formatDuration(streamItem.getDuration()));
        } else {
            itemHolder.durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_dot, 0, 0, 0);
            itemHolder.durationView.setCompoundDrawablePadding(4);
            itemHolder.durationView.setText(R.string.duration_live_button);
        }
        // A count of zero is still shown; only negative values, for example -1, hide the view.
        if (streamItem.getViewCount() >= 0) {
            itemHolder.viewsCountView.setVisibility(View.VISIBLE);
            itemHolder.viewsCountView.setText(CoreUtils.formatViewCount(this.context, streamItem.getViewCount()));
        } else {
            itemHolder.viewsCountView.setVisibility(View.GONE);
        }
        UploadDate uploadDate = streamItem.getUploadDate();
        // A null upload date sets empty text, which clears a date left by a recycled row.
        itemHolder.uploadDateView.setText(uploadDate != null ? CoreUtils.formatDate(uploadDate.getCalendar().getTime()) : "");
        // Picasso shows the grey square while loading and also if the load fails; no completion
        // callback is used.
        RequestCreator request = Picasso.get().load(streamItem.getThumbnailUrl());
        int greySquare = R.drawable.grey_square;
        request.placeholder(greySquare);
        request.error(greySquare);
        request.into(itemHolder.thumbnailView, null);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both kinds of row, so viewType is ignored.
        return new PeriodViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false));
    }
}
