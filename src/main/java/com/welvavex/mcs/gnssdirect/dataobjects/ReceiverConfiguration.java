/*
 * Pairs a receiver settings object with a real-time settings object for reading or writing a
 * receiver's configuration. Both start unset, and each getter substitutes a freshly built default
 * when its field is unset, so callers never receive null from them. clone, equals and hashCode all
 * go through those getters.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

/**
 * <p/>
 * The following subset of the Receiver configuration is available to be set/read using the API:
 * <p/>
 * 1) Receiver Settings
 * 2) Realtime Settings
 */
public final class ReceiverConfiguration implements Cloneable {
    private ReceiverSettings mReceiverSettings;
    private RealtimeSettings mRealtimeSettings;

    /**
     * The default is built anew on every call and is not stored. Changes made to it are lost
     * unless it is passed back through the setter.
     */
    public ReceiverSettings receiverSettings() {
        return (mReceiverSettings != null) ? mReceiverSettings : new ReceiverSettings();
    }

    public void receiverSettings(ReceiverSettings receiverSettings) {
        mReceiverSettings = receiverSettings;
    }

    public RealtimeSettings realtimeSettings() {
        return (mRealtimeSettings != null) ? mRealtimeSettings : new RealtimeSettings();
    }

    public void realtimeSettings(RealtimeSettings realtimeSettings) {
        mRealtimeSettings = realtimeSettings;
    }

    /**
     * Goes through the getters, so an unset field is cloned from a fresh default and the copy
     * always has both fields set.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ReceiverConfiguration receiverConfiguration = new ReceiverConfiguration();
        receiverConfiguration.receiverSettings((ReceiverSettings) receiverSettings().clone());
        receiverConfiguration.realtimeSettings((RealtimeSettings) realtimeSettings().clone());
        return receiverConfiguration;
    }

    /**
     * Because the getters fill in defaults, an unset field compares equal to one set to a value
     * equal to the default.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (!getClass().equals(o.getClass())) {
            return false;
        } else {
            ReceiverConfiguration rc = (ReceiverConfiguration) o;

            if (receiverSettings() == null && rc.receiverSettings() != null) {
                return false;
            }
            if (realtimeSettings() == null && rc.realtimeSettings() != null) {
                return false;
            }

            boolean equals = true;
            equals &= (receiverSettings() == null) ? (rc.receiverSettings() == null) : receiverSettings().equals(rc.receiverSettings());
            equals &= (realtimeSettings() == null) ? (rc.realtimeSettings() == null) : realtimeSettings().equals(rc.realtimeSettings());

            return equals;
        }
    }

    /**
     * Uses the same defaulting getters as equals, so an unset field contributes the hash of a
     * default instance.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        if (realtimeSettings() != null) {
            result = prime * result + realtimeSettings().hashCode();
        }
        if (receiverSettings() != null) {
            result = prime * result + receiverSettings().hashCode();
        }
        return result;
    }
}
