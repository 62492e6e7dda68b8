package com.valbemex.edgelocation;

import com.valbemex.edgelocation.providers.EdgeLocationProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The update frequency given to new providers and the live set of providers that are running.
 */
public class EdgeLocationCriteria {

    private int updateFrequency = 1000;
    private final Set<EdgeLocationProvider> acceptableProviders = new HashSet<>();

    public int getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(int updateFrequency) {
        this.updateFrequency = updateFrequency;
    }

    /**
     * The set itself, not a copy, so callers add to and remove from it directly.
     */
    public Set<EdgeLocationProvider> getAcceptableProviders() {
        return acceptableProviders;
    }
}
