/*
 * Per-row click handler for StreamAdapter; on click it requires a non-null adapter, logs a debug
 * line and then passes the bound item to the adapter's current itemListener.
 */
package app.ui.list;

import android.util.Log;
import android.view.View;

import app.player.service.InfoItem;

import java.util.Objects;

public final class StreamClickListener implements View.OnClickListener {
    public final StreamAdapter streamAdapter;
    public final InfoItem streamItem;

    public StreamClickListener(StreamAdapter streamAdapter, InfoItem infoItem) {
        this.streamAdapter = streamAdapter;
        this.streamItem = infoItem;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(streamAdapter);
        Log.d("InfoListAdapter", "Click item");
        streamAdapter.itemListener.onItemSelected(streamItem);
    }
}
