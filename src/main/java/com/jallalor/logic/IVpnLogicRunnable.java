package com.jallalor.logic;

import com.jallalor.logic.logfiltering.LogEntity;

import java.net.DatagramSocket;
import java.net.Socket;

/**
 * Contract for the VPN worker. The two protect overloads cover TCP sockets and UDP datagram
 * sockets, and each reports its outcome as a boolean.
 */
public interface IVpnLogicRunnable {
    int getFd();
    int getForwardPort80Destination();
    int getForwardPort443Destination();
    boolean protect(Socket socket);
    boolean protect(DatagramSocket socket);
    void sendNetworkStatistics(LogEntity logEntity);
    void initHashesAndDNSFilter(int... filterIds);
    void jni_ssa(int adultContent);
    void setSelectedAppUid(int uid);
    void jni_r(long threadMsgId, int imapFilter, long hostHash, boolean allowConnection, int redirectIp);
    void jni_s(long threadMsgId);
    void jni_acwdn(String dnsFileHash);
    boolean isRunning();
    int jni_i1(byte[] ipPacket, int ipLen);
    void jni_st(long ptrThreadId);
    void jni_stp(long ptrThreadId);
    int jni_gvs();
    void jni_c(long ptr);
    void jni_d(long ptr);
    int jni_iedb(byte[][] buffers);
    int jni_iedbw(byte[][] buffers);
    long jni_i(float cpuIdle, int maxFds443);
    int jni_g_mt();
}
