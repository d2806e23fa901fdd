/*
 * Writes an info-level log entry under the ListInfoAdapter tag that names the selected item's
 * title.
 */
package app.ui.list;

import android.util.Log;

import app.player.service.InfoItem;

public abstract class ItemSelectionLogger {
    public static void logSelection(ItemSelectionListener itemSelectionListener, InfoItem listItem) {
        Log.i("ListInfoAdapter", "List item selected: " + listItem.getTitle());
    }
}
