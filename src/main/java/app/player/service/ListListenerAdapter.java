/*
 * Default ListListener that passes each list to ListHelper.notifyList, which does nothing.
 */
package app.player.service;

import app.playback.info.ArrowText;

import java.util.List;

public class ListListenerAdapter implements PlayerService.ListListener {

    public ListListenerAdapter(PlayerService playerService) {
    }

    @Override
    public void onList(final List<ArrowText> infoItems) {
        ListHelper.notifyList(this, infoItems);
    }
}
