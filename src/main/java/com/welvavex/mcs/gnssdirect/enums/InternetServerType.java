package com.welvavex.mcs.gnssdirect.enums;

/**
 * Kind of Internet correction server.
 */
public enum InternetServerType {
    NTRIP
}
