/*
 * Rebuilds the history list from query rows. Each row's stored stream becomes a StreamInfo wrapped
 * in an InfoItem for the adapter, and the library state switches between EMPTY and LIST.
 */
package app.player.ui;

import androidx.lifecycle.Observer;

import app.data.db.entity.StreamEntity;
import app.data.db.relation.StreamHistoryWithStream;
import app.playback.info.InfoItem;
import app.player.service.stream.StreamInfo;

import java.util.List;

/** The watch history as the history list shows it, newest first (the order the query gives). */
public final class SearchResultsObserver implements Observer<List<StreamHistoryWithStream>> {
    public final LibraryViewModel viewModel;

    public SearchResultsObserver(LibraryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(List<StreamHistoryWithStream> history) {
        // Cleared first, so each emission replaces the shown rows instead of adding to them.
        viewModel.adapter.items.clear();
        for (StreamHistoryWithStream row : history) {
            StreamEntity stream = row.stream;
            // Every row uses service id 0 and gets only the stored summary fields; no streams,
            // captions or related items are set.
            StreamInfo info = new StreamInfo(0, stream.url, stream.name);
            info.streamType = stream.streamType;
            info.thumbnailUrl = stream.thumbnailUrl;
            info.uploaderName = stream.uploaderName;
            info.textualUploadDate = stream.uploadDate;
            info.viewCount = stream.viewCount;
            info.duration = stream.duration;
            viewModel.adapter.items.add(new InfoItem(info));
        }
        // The whole list is redrawn, since rows may have changed anywhere.
        viewModel.adapter.notifyDataSetChanged();
        // An empty history shows the EMPTY state; the history list itself must not be null.
        viewModel.state.setValue(history.isEmpty() ? LibraryViewModel.LibraryState.EMPTY : LibraryViewModel.LibraryState.LIST);
    }
}
