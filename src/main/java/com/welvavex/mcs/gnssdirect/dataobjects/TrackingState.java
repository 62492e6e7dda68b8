package com.welvavex.mcs.gnssdirect.dataobjects;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to communicate the tracking details of satellites, keyed by SVID.
 */
public final class TrackingState implements Iterable<SatelliteDetails> {
    /**
     * One entry per SVID. HashMap gives no iteration order.
     */
    private Map<SVID, SatelliteDetails> mSatelliteDetails = new HashMap<>();

    /**
     * The number of satellites currently being tracked.
     */
    public int count() {
        return mSatelliteDetails.size();
    }

    /**
     * Sets the details for a satellite so that it can be retrieved using getDetails.
     */
    public void setDetails(@NonNull SatelliteDetails satelliteDetails) {
        if (satelliteDetails == null) {
            throw new IllegalArgumentException();
        }

        // Keyed by the details' own id(), so setting details for an SVID that is already present
        // replaces them and leaves count() unchanged.
        mSatelliteDetails.put(satelliteDetails.id(), satelliteDetails);
    }

    /**
     * Determines whether tracking details have been set for a satellite.
     */
    public boolean containsKey(@NonNull SVID svid) {
        if (svid == null) {
            throw new IllegalArgumentException();
        }

        return mSatelliteDetails.containsKey(svid);
    }

    /**
     * Gets the details of the satellite with the given svid.
     */
    public SatelliteDetails getDetails(SVID svid) {
        if (mSatelliteDetails == null) {
            throw new IllegalStateException();
        }

        if (svid == null) {
            throw new IllegalArgumentException();
        }

        // Returns null when no details have been set for this SVID.
        return mSatelliteDetails.get(svid);
    }

    @Override
    public Iterator<SatelliteDetails> iterator() {
        // Iterates the map's live values view, so calling setDetails while iterating can throw
        // ConcurrentModificationException.
        return mSatelliteDetails.values().iterator();
    }
}
