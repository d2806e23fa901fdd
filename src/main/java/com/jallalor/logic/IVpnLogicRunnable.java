/*
 * Declares what a VPN worker exposes: the tunnel descriptor, forward destinations for ports 80 and
 * 443, protection of TCP and UDP sockets, statistics reporting and filter setup, plus a group of
 * jni_ entry points. Most of those take long context or pointer handles, byte buffers or hash
 * arrays.
 */
package com.jallalor.logic;

import com.jallalor.logic.logfiltering.LogEntity;

import java.net.DatagramSocket;
import java.net.Socket;

public interface IVpnLogicRunnable {
    int getFd();
    int getForwardPort80Destination();
    int getForwardPort443Destination();
    boolean protect(Socket socket);
    boolean protect(DatagramSocket socket);
    void sendNetworkStatistics(LogEntity logEntity);
    /**
     * Varargs, so callers may pass any number of filter ids, including none.
     */
    void initHashesAndDNSFilter(int... filterIds);
    void jni_ssa(int uid);
    void setSelectedAppUid(int uid);
    void jni_r(long ctx, int tun, long seed, boolean logPacket, int persistRules);
    void jni_s(long ctx);
    void jni_acwdn(String dns);
    boolean isRunning();
    int jni_i1(byte[] hashes, int filterId);
    void jni_st(long ctx);
    void jni_stp(long ctx);
    int jni_gvs();
    void jni_c(long ptr);
    void jni_d(long ptr);
    int jni_iedb(byte[][] buffers);
    int jni_iedbw(byte[][] buffers);
    long jni_i(float startThreshold, int displayState);
    int jni_g_mt();
}
