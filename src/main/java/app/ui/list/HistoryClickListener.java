/*
 * Click handler created per history row; it keeps the adapter and that row's stream, and on click
 * passes the stream to the adapter's itemListener as set at that moment.
 */
package app.ui.list;

import android.view.View;

import app.player.service.stream.StreamInfo;

public final class HistoryClickListener implements View.OnClickListener {
    public final HistoryAdapter historyAdapter;
    public final StreamInfo infoItem;

    public HistoryClickListener(HistoryAdapter historyAdapter, StreamInfo infoItem) {
        this.historyAdapter = historyAdapter;
        this.infoItem = infoItem;
    }

    @Override
    public final void onClick(View view) {
        this.historyAdapter.itemListener.onItemSelected(this.infoItem);
    }
}
