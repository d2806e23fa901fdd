/*
 * Target address and port for a redirect; the no-argument form means no target yet.
 */
package com.jallalor.logic.network;

public class RedirectInfo {
  public String  raddr;
  public int rport;

  public RedirectInfo(String raddr, int rport)
  {
    this.raddr = raddr;
    this.rport = rport;
  }

  /**
   * Defaults to a null address and port 0, which callers can test to detect an unset redirect.
   */
  public RedirectInfo()
  {
    this.raddr = null;
    this.rport = 0;
  }

  @Override
  public String toString() {
    return "RedirectInfo{" +
        "raddr='" + raddr + '\'' +
        ", rport=" + rport +
        '}';
  }
}
