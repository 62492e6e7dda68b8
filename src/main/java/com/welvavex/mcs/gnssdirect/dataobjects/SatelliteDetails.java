package com.welvavex.mcs.gnssdirect.dataobjects;

/**
 * The tracking details of one satellite, identified by its SVID.
 */
public final class SatelliteDetails {
    private final SVID mId;

    public SatelliteDetails(SVID id) {
        mId = id;
    }

    public SVID id() {
        return mId;
    }
}
