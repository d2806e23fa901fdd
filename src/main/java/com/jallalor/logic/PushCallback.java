/*
 * Only logs: an error as a warning and the notification count as info; the push checker's results
 * change no other state.
 */
package com.jallalor.logic;

import com.ralverex.notificationcheckerlibrary.PushChecker;

/** Logs the push checks' results. */
class PushCallback implements PushChecker.Callback {
    @Override
    public void onError() {
        JallalorVpnService.LOG.warn("push check failed");
    }

    @Override
    public void onTakeNotification(int countOfNotifications) {
        JallalorVpnService.LOG.info("push check: " + countOfNotifications + " notification(s)");
    }
}
