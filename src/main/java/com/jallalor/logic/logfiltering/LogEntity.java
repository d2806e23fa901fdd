package com.jallalor.logic.logfiltering;

/** One logged event of the blocking statistics, as the VPN hands it on. */
public class LogEntity {
}
