/*
 * Stand-in of Google Play services' fused location API (see README), which needs the Play
 * services app: only the members that the app calls. Its fixes come from the platform
 * LocationManager's GPS and network providers.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval = 600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** The stand-in sends each fix as it comes, at most one per fastest interval. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** Fixes come from the platform's GPS and network providers whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
