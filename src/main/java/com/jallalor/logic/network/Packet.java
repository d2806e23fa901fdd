/*
 * Mutable record describing one network packet and whether it was allowed.
 */
package com.jallalor.logic.network;

public class Packet {
  public int version;
  public int uid;
  public int protocol;
  public String saddr;
  public int sport;
  public String daddr;
  public int dport;
  public String data;
  public boolean allowed;
  public long time;
  public String flags;

  @Override
  public String toString() {
    // Shows only uid, version, protocol and destination; source, data, flags and the allowed flag
    // are left out.
    return "uid = " + uid + " v" + version + " p" + protocol + " " + daddr + "/" +
        dport;
  }
}
