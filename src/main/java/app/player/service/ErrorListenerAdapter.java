/*
 * Default ErrorListener. It passes each callback, together with itself, to the matching
 * ErrorHelper method, and those methods currently do nothing.
 */
package app.player.service;

import java.util.List;

public class ErrorListenerAdapter implements PlayerService.ErrorListener {

    /**
     * The service argument is not kept.
     */
    public ErrorListenerAdapter(PlayerService playerService) {
    }

    @Override
    public void onSuccess(final List<InfoItem> infoItems) {
        ErrorHelper.notifySuccess(this, infoItems);
    }

    @Override
    public void onUpdate(final List<InfoItem> infoItems) {
        ErrorHelper.notifyUpdate(this, infoItems);
    }

    @Override
    public void onError(final Throwable exception) {
        ErrorHelper.notifyError(this, exception);
    }
}
