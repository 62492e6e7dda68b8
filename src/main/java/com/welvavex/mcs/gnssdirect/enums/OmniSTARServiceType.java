package com.welvavex.mcs.gnssdirect.enums;

/**
 * OmniSTAR correction service. No service is named in this app yet.
 */
public enum OmniSTARServiceType {
}
