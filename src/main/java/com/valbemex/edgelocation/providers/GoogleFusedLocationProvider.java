package com.valbemex.edgelocation.providers;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.valbemex.edgelocation.EdgeLocation;
import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.enums.GPSType;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;

/**
 * Sends each fix of Google Play services' fused location API to JS as it arrives.
 */
public class GoogleFusedLocationProvider extends EdgeLocationProvider {

    private final Context mContext;
    private FusedLocationProviderClient fusedLocationClient;
    private Looper mLooper;
    private int mUpdateRate = 10000;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location lastLocation = locationResult.getLastLocation();
            if (lastLocation != null) {
                EdgeLocation location = new EdgeLocation(lastLocation);
                location.setLocationProvider(Constants.GOOGLE_LOCATION_SERVICE);
                location.setSource(getSource());
                AndroidUtils.sendLocationToJs(location);
            }
        }
    };

    public GoogleFusedLocationProvider(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void setUpdateRate(int mUpdateRate) {
        this.mUpdateRate = mUpdateRate;
    }

    /**
     * Fixes are delivered on the calling thread's Looper, at most one per second.
     */
    @Override
    public void beginLocationUpdates(int updateRate) {
        mUpdateRate = Math.max(updateRate, 1000);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(mUpdateRate)
                .setFastestInterval(1000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            // Location permission is not granted: no fixes are sent.
            e.printStackTrace();
        }
    }

    /**
     * Also quits the Looper that run() waits in, so the provider's thread ends.
     */
    @Override
    public void endLocationUpdates() {
        if (fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        if (mLooper != null)
            mLooper.quit();
    }

    @Override
    public EdgeLocationSource getSource() {
        EdgeLocationSource source = new EdgeLocationSource();
        source.setGpsType(GPSType.google);
        source.setProviderDesc(Constants.GOOGLE_LOCATION_SERVICE);
        return source;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void run() {
        // Gives this thread a Looper for the location callbacks; loop() blocks until it quits.
        Looper.prepare();
        mLooper = Looper.myLooper();
        beginLocationUpdates(mUpdateRate);
        Looper.loop();
    }
}
