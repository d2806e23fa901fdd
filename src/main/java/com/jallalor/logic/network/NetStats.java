/*
 * Public record of one network connection's statistics: time, IP version, protocol, destination,
 * uid, byte counters, session id, domain and a block id. toString renders the time through a
 * shared date format.
 */
package com.jallalor.logic.network;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetStats {
  private static DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
  
  public long Time;
  public int Version;
  public int Protocol;
  public byte[] DAddr;
  public int DPort;
  public int Uid;
  public long Sent;
  public long Received;
  public byte[] SessionID;
  public byte[] Domain;
  public int BlockID;
  
  @Override
  public String toString() {
    // Time is formatted as epoch milliseconds; the byte array fields are appended through plain
    // string concatenation.
    return "NetStats{" +
        "Time=" + dateFormat.format(new Date(Time).getTime()) +
        ", Version=" + Version +
        ", Protocol=" + Protocol +
        ", DAddr='" + DAddr + '\'' +
        ", DPort=" + DPort +
        ", Uid=" + Uid +
        ", Sent=" + Sent +
        ", Received=" + Received +
        ", SessionID='" + SessionID + '\'' +
        ", Domain='" + Domain + '\'' +
        ", BlockID=" + BlockID +
        '}';
  }
}
