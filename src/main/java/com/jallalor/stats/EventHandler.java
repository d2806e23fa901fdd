package com.jallalor.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallalor.logic.network.NetStats;

/** Counts the VPN core's blocking events (FileSizeFormat.MSG_*) into the statistics. */
public class EventHandler extends Handler {
    public EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        FileSizeFormat stats = FileSizeFormat.getInstance();
        if (message.what == FileSizeFormat.MSG_BLOCKED) {
            stats.countBlocked();
        } else if (message.what == FileSizeFormat.MSG_NET_STATS && message.obj instanceof NetStats) {
            NetStats netStats = (NetStats) message.obj;
            if (netStats.BlockID != 0) stats.countSaved(netStats.Uid, netStats.Received);
        }
    }
}
