/*
 * Handler that runs on the given looper's thread, so the database write happens on that thread and
 * not on the sender's.
 */
package com.jallalor.logic.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallalor.ApplicationEx;
import com.jallalor.db.LogDatabase;

/** Keeps the DNS answers the core resolved (DNSInfo messages) in the DNS cache. */
public class PacketHandler extends Handler {
    public PacketHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        // Any message whose obj is not a DNSInfo is ignored.
        if (message.obj instanceof DNSInfo) {
            LogDatabase.getInstance(ApplicationEx.getAppContext()).insertDns((DNSInfo) message.obj);
        }
    }
}
