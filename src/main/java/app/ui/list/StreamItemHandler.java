/*
 * Default selection handler for StreamAdapter; it keeps no adapter reference and only logs the
 * selected title.
 */
package app.ui.list;

import app.player.service.InfoItem;

public class StreamItemHandler implements ItemSelectionListener {
    public StreamItemHandler(StreamAdapter streamAdapter) {
    }

    @Override // app.ui.list.ItemSelectionListener
    public void onItemSelected(InfoItem infoItem) {
        ItemSelectionLogger.logSelection(this, infoItem);
    }
}
