package com.valbemex.edgelocation;

import android.location.Location;
import android.os.Build;

import com.valbemex.enums.GPSLockType;

/**
 * An Android location together with what JS is sent besides it: the provider that sent it, its
 * source, heading, satellite count, lock type and dilutions of precision.
 */
public class EdgeLocation extends Location {

    private String locationProvider;
    private EdgeLocationSource source;
    private float heading;
    private int satelliteCount;
    // Android fixes carry no lock type or dilutions of precision.
    private final GPSLockType gpsLockType = GPSLockType.NA;
    private final double hdop = 0;
    private final double vdop = 0;
    private final double pdop = 0;

    /**
     * Copies the fix; the heading starts as its bearing until a compass heading is set.
     */
    public EdgeLocation(Location location) {
        super(location);
        heading = location.getBearing();
    }

    public String getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }

    public void setSource(EdgeLocationSource source) {
        this.source = source;
    }

    public float getHeading() {
        return heading;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public GPSLockType getGpsLockType() {
        return gpsLockType;
    }

    public double getHdop() {
        return hdop;
    }

    public double getVdop() {
        return vdop;
    }

    public double getPdop() {
        return pdop;
    }

    /**
     * 0 when the fix has no vertical accuracy, which Android reports from API 26 on.
     */
    public float getVerticalAccuracy() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasVerticalAccuracy()
                ? getVerticalAccuracyMeters() : 0;
    }
}
