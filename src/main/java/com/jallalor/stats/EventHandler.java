/*
 * Runs on the looper it is given and turns each message from the VPN core into a FileSizeFormat
 * update. message.what picks the branch, and any other value is ignored.
 */
package com.jallalor.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallalor.logic.logfiltering.LogEntity;
import com.jallalor.logic.network.NetStats;
import com.jallalor.settings.AppSettings;

/** Counts the VPN core's blocking events (FileSizeFormat.MSG_*) into the statistics and logs its entries while recording is on. */
public class EventHandler extends Handler {
    public EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        // The counters live in the FileSizeFormat singleton, so every handler instance adds to the
        // same totals.
        FileSizeFormat stats = FileSizeFormat.getInstance();
        if (message.what == FileSizeFormat.MSG_BLOCKED) {
            stats.countBlocked();
        } else if (message.what == FileSizeFormat.MSG_NET_STATS && message.obj instanceof NetStats) {
            NetStats netStats = (NetStats) message.obj;
            // A report with BlockID 0 adds nothing. Otherwise its received bytes join the saved
            // total and its uid joins the blocked apps.
            if (netStats.BlockID != 0) stats.countSaved(netStats.Uid, netStats.Received);
        } else if (message.what == FileSizeFormat.MSG_LOG_ENTRY && AppSettings.getInstance().isBlockingStatisticsEnabled()) {
            stats.getDatabase().insert((LogEntity) message.obj);
        }
    }
}
