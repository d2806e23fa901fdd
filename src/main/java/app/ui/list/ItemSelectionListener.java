package app.ui.list;

import app.media.player.network.InfoItem;

/**
 * Called with the item behind a clicked row. Each adapter holds one in itemListener.
 */
public interface ItemSelectionListener {
    void onItemSelected(InfoItem infoItem);
}
