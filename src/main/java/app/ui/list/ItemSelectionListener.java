/*
 * Callback that the list click handlers call with the item the user selected.
 */
package app.ui.list;

import app.player.service.InfoItem;

public interface ItemSelectionListener {
    void onItemSelected(InfoItem infoItem);
}
