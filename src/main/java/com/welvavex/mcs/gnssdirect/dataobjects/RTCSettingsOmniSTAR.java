/*
 * Holds the settings for receiving OmniSTAR corrections: service type, satellite type, frequency
 * in hertz and data rate. The constructor validates every value and the fields are final. clone,
 * equals and hashCode all use the same four values, so a copy made by clone equals its source.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import androidx.annotation.NonNull;

import com.welvavex.mcs.gnssdirect.enums.OmniSTARSatelliteType;
import com.welvavex.mcs.gnssdirect.enums.OmniSTARServiceType;

/**
 * Combines the OmniSTAR service type, satellite type, frequency and data rate in a single entity.
 * <p>
 * Frequency and data rate must not be negative.
 */
public final class RTCSettingsOmniSTAR implements Cloneable {
    @NonNull
    private final OmniSTARServiceType mServiceType;
    @NonNull
    private final OmniSTARSatelliteType mSatelliteType;
    private final long mFrequencyHz;
    private final int mDataRate;

    /**
     * Nulls and negative numbers are rejected with IllegalArgumentException. Zero passes both
     * numeric checks.
     */
    public RTCSettingsOmniSTAR(@NonNull OmniSTARServiceType omniSTARServiceType, @NonNull OmniSTARSatelliteType satType, long freqHz, int dataRate) {
        if (omniSTARServiceType == null) {
            throw new IllegalArgumentException("ServiceType cannot be null");
        } else if (satType == null) {
            throw new IllegalArgumentException("SatelliteType cannot be null");
        } else if (freqHz < 0) {
            throw new IllegalArgumentException("Frequency must be a positive number");
        } else if (dataRate < 0) {
            throw new IllegalArgumentException("DataRate must be a positive number");
        } else {
            mServiceType = omniSTARServiceType;
            mSatelliteType = satType;
            mFrequencyHz = freqHz;
            mDataRate = dataRate;
        }
    }

    public final OmniSTARServiceType serviceType() {
        return mServiceType;
    }

    public final OmniSTARSatelliteType satelliteType() {
        return mSatelliteType;
    }

    public final long frequencyHz() {
        return mFrequencyHz;
    }

    public final int dataRate() {
        return mDataRate;
    }

    /**
     * Builds the copy through the validating constructor. The stored values already passed those
     * checks, so the copy is accepted.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return new RTCSettingsOmniSTAR(mServiceType, mSatelliteType, mFrequencyHz, mDataRate);
    }

    /**
     * An object of a different class is rejected before the identity shortcut is tried. Otherwise
     * equality requires all four values to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (!getClass().equals(o.getClass())) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            RTCSettingsOmniSTAR rhs = (RTCSettingsOmniSTAR) o;
            boolean equals = true;
            equals &= serviceType().equals(rhs.serviceType());
            equals &= satelliteType().equals(rhs.satelliteType());
            equals &= frequencyHz() == rhs.mFrequencyHz;
            equals &= dataRate() == rhs.dataRate();
            return equals;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime * 17 + mServiceType.ordinal();
        result = prime * result + mSatelliteType.ordinal();
        // Folds the 64-bit frequency into an int by XOR of its high and low halves, as
        // Long.hashCode does, so frequencies that differ only in the upper 32 bits still change
        // the hash.
        result = prime * result + (int) (mFrequencyHz ^ (mFrequencyHz >>> 32));
        result = prime * result + mDataRate;

        return result;
    }
}
