package com.welvavex.mcs.gnssdirect.enums;

/**
 * OmniSTAR correction satellite. No satellite is named in this app yet.
 */
public enum OmniSTARSatelliteType {
}
