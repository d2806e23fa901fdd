/*
 * notifyList has an empty body, so calling it has no effect.
 */
package app.player.service;

import app.playback.info.ArrowText;

import java.util.List;

public abstract class ListHelper {
    public static void notifyList(final PlayerService.ListListener listener, final List<ArrowText> infoItems) {
    }
}
