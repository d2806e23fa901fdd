/*
 * Each of the three static notify methods has an empty body, so calling one has no effect.
 */
package app.player.service;

import java.util.List;

public abstract class ErrorHelper {
    public static void notifyError(final PlayerService.ErrorListener listener, final Throwable exception) {
    }

    public static void notifySuccess(final PlayerService.ErrorListener listener, final List<InfoItem> infoItems) {
    }

    public static void notifyUpdate(final PlayerService.ErrorListener listener, final List<InfoItem> infoItems) {
    }
}
