/*
 * Record of one DNS answer: query and answer names, resource, TTL in seconds, query type and a
 * time in epoch milliseconds. toString prints it with a shared date format and names the query
 * type only as IPv4, IPv6 or UNKNOWN. typeNameOf maps record type numbers to their standard DNS
 * mnemonics through a table filled once in the static initializer.
 */
package com.jallalor.logic.network;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DNSInfo {
  
  private static DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
  public long Time;
  public String QName;
  public String AName;
  public String Resource;
  /**
   * Treated as seconds: toString multiplies it by 1000 when computing the end time.
   */
  public int TTL;
  /**
   * DNS record type number; 1 and 28 are the A and AAAA types.
   */
  public int QType;
  
  @Override
  public String toString() {
    // Time goes through Date, so it is read as epoch milliseconds. The last timestamp is Time with
    // the TTL's seconds added.
    return dateFormat.format(new Date(Time).getTime()) +
        " Q " + QName + " A " + AName + " R " + Resource +
        " TTL " + TTL +
        " QType " + qTypeName() +
        " " + dateFormat.format(new Date(Time + TTL * 1000L).getTime());
  }

  /**
   * Filled by the static block when the class is initialized, so it is populated before any call
   * to typeNameOf can run.
   */
  private static HashMap<Integer, String> typeNames;
  
  /**
   * Knows only A (1) and AAAA (28); any other value, e.g. 5, prints as "UNKNOWN 5" rather than
   * using the table below.
   */
  private String qTypeName() {
    if (QType == 1) {
      return "IPv4";
    }
    if (QType == 28) {
      return "IPv6";
    }
    return "UNKNOWN " + QType;
  }
  
  /**
   * Looks the number up in the table, e.g. 5 gives "CNAME" and 0, which is absent, gives
   * "Unknown".
   */
  public static String typeNameOf(int type) {
    String name = typeNames.get(type);
    if (name != null) {
      return name;
    } else {
      return "Unknown";
    }
  }

  static {
    typeNames = new HashMap<>();
    typeNames.put(1, "A");
    typeNames.put(38, "A6");
    typeNames.put(28, "AAAA");
    typeNames.put(18, "AFSDB");
    typeNames.put(258, "AVC");
    typeNames.put(257, "CAA");
    typeNames.put(5, "CNAME");
    typeNames.put(39, "DNAME");
    typeNames.put(48, "DNSKEY");
    typeNames.put(43, "DS");
    typeNames.put(27, "GPOS");
    typeNames.put(13, "HINFO");
    typeNames.put(20, "ISDN");
    typeNames.put(25, "KEY");
    typeNames.put(36, "KX");
    typeNames.put(29, "LOC");
    typeNames.put(7, "MB");
    typeNames.put(3, "MD");
    typeNames.put(4, "MF");
    typeNames.put(8, "MG");
    typeNames.put(14, "MINFO");
    typeNames.put(9, "MR");
    typeNames.put(15, "MX");
    typeNames.put(35, "NAPTR");
    typeNames.put(10, "NULL");
    typeNames.put(2, "NS");
    typeNames.put(22, "NSAP");
    typeNames.put(23, "NSAP PTR");
    typeNames.put(47, "NSEC");
    typeNames.put(50, "NSEC3");
    typeNames.put(51, "NSEC3PARAM");
    typeNames.put(30, "NXT");
    typeNames.put(12, "PTR");
    typeNames.put(17, "RP");
    typeNames.put(46, "RRSIG");
    typeNames.put(21, "RT");
    typeNames.put(24, "SIG");
    typeNames.put(6, "SOA");
    typeNames.put(99, "SPF");
    typeNames.put(33, "SRV");
    typeNames.put(44, "SSHFP");
    typeNames.put(249, "TKEY");
    typeNames.put(52, "TLSA");
    typeNames.put(250, "TSIG");
    typeNames.put(16, "TXT");
    typeNames.put(11, "WKS");
    typeNames.put(19, "X25");
  }

}
