/*
 * Success callback for PlayQueueController.loadMoreItems: it appends the loaded page's items to
 * the store's queue LiveData and keeps the result's next page for the following load.
 */
package app.player;

import android.util.Log;

import app.player.service.ListResult;

import java.util.ArrayList;
import java.util.List;

public final class LoadSuccessHandler implements io.reactivex.functions.Consumer<Object> {
    public final PlayQueueController queueController;

    public LoadSuccessHandler(final PlayQueueController queueController) {
        this.queueController = queueController;
    }

    @Override
    public final void accept(Object obj) {
        ListResult result = (ListResult) obj;
        List items = result.items;
        Log.d("PlayQueueController", "Got new items: " + items.size());
        List list = queueController.playerController.queue.getValue();
        // A missing queue value starts a fresh list, so the first page can still be published.
        if (list == null) {
            list = new ArrayList<>();
        }
        Log.d("PlayQueueController", "current items size: " + list.size());
        // New items go at the end, after the last existing item; e.g. with 5 items they are inserted
        // at index 5. An empty list inserts at 0.
        int offset = list.size();
        Log.d("PlayQueueController", "Offset index for inserting new items: " + offset);
        list.addAll(offset, items);
        // A page that fails Page.isValid here makes the next loadMoreItems return early, which
        // ends paging.
        queueController.nextPage = result.nextPage;
        // Runs on the main thread because loadMoreItems observes there, which LiveData.setValue
        // requires; observers get the grown list.
        queueController.playerController.queue.setValue(list);
        Log.d("PlayQueueController", "Updated items, size: " + list.size());
    }
}
