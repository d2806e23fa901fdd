/*
 * Per-row click handler for SearchAdapter; on click it requires a non-null adapter, logs a debug
 * line and then hands the bound item to the adapter's current itemListener.
 */
package app.ui.list;

import android.util.Log;
import android.view.View;

import app.player.service.InfoItem;

import java.util.Objects;

public final class SearchClickListener implements View.OnClickListener {
    public final SearchAdapter searchAdapter;
    public final InfoItem searchItem;

    public SearchClickListener(SearchAdapter searchAdapter, InfoItem infoItem) {
        this.searchAdapter = searchAdapter;
        this.searchItem = infoItem;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(searchAdapter);
        Log.d("InfoListAdapter", "Click item");
        searchAdapter.itemListener.onItemSelected(searchItem);
    }
}
