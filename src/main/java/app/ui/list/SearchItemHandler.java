/*
 * Default selection handler for SearchAdapter; it keeps no adapter reference and only logs the
 * selected title.
 */
package app.ui.list;

import app.player.service.InfoItem;

public class SearchItemHandler implements ItemSelectionListener {
    public SearchItemHandler(SearchAdapter searchAdapter) {
    }

    @Override // app.ui.list.ItemSelectionListener
    public void onItemSelected(InfoItem listItem) {
        ItemSelectionLogger.logSelection(this, listItem);
    }
}
