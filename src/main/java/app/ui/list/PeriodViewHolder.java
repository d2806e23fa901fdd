/*
 * Extends the stream row holder with a period title view and the container of the stream part,
 * both from one layout. A history list can therefore bind either a heading or a stream with the
 * same holder type.
 */
package app.ui.list;

import android.view.View;
import android.widget.TextView;

import app.player.R;

/** A history row: either a period title or a stream (history_list_item). */
public class PeriodViewHolder extends StreamItemViewHolder {
    public final TextView periodTitleView;
    public final View streamItemView;

    public PeriodViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the row layout, because setPartsVisible calls methods on these
        // fields with no null checks.
        periodTitleView = itemView.findViewById(R.id.itemPeriodTitleView);
        streamItemView = itemView.findViewById(R.id.itemStreamView);
    }

    /** Shows or hides both parts; the adapter then shows the one the row needs. */
    public void setPartsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        periodTitleView.setVisibility(visibility);
        streamItemView.setVisibility(visibility);
    }
}
