/*
 * Samples device GPS fixes and a compass heading and pushes them to the JavaScript side on a fixed
 * timer. run prepares a Looper on the calling thread, calls beginLocationUpdates, then loops until
 * endLocationUpdates quits it. The GPS listener stores the newest fix in mLocation and
 * onSensorChanged stores the azimuth in mHeading. A Timer task reads both every mUpdateRate ms,
 * builds an EdgeLocation and sends it. setStopped(true) makes the next timer tick call
 * endLocationUpdates, which cancels the timer, unregisters the listeners and ends the loop.
 */
package com.valbemex.edgelocation.providers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.valbemex.edgelocation.EdgeLocation;
import com.valbemex.edgelocation.EdgeLocationSatelliteInfo;
import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.enums.GPSType;
import com.valbemex.utils.AndroidUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AndroidFusedLocationProvider extends EdgeLocationProvider implements
        SensorEventListener {

    /**
     * Stamped on every EdgeLocation sent and used as the source description in getSource.
     */
    private static final String PROVIDER_NAME = "Android location - GPS Only";

    private static final EdgeLocationSatelliteInfo edgeLocationSatelliteInfo = new EdgeLocationSatelliteInfo();
    private final Context mContext;
    private Location mLocation;
    private LocationManager locationManager;
    private SensorManager mSensorManager;
    /**
     * Stays null until both an accelerometer and a magnetic reading have arrived and a rotation
     * matrix was built, so early fixes go out without a heading.
     */
    private Float mHeading = null;
    private boolean isStopped = false;
    /**
     * Records whether GPS updates were requested, so a timer tick can retry once location
     * permission is granted later.
     */
    private boolean isStarted;
    private final Timer mTimer = null;
    private Timer locationUptateTimer = null;
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Timer period in milliseconds. beginLocationUpdates raises it to at least 1000, so a rate of
     * 500 becomes 1000.
     */
    private int mUpdateRate = 10000;
    private Looper mLooper;
    /**
     * Lets the timer thread run requestLocationUpdates on this Handler's Looper, which for this
     * constructor is the Looper of the thread that creates the provider.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            requestLocationUpdates();
            return false;
        }
    });

    public AndroidFusedLocationProvider(final Context mContext) {
        this.mContext = mContext;
        locationManager = (LocationManager) this.mContext
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void setUpdateRate(int mUpdateRate) {
        this.mUpdateRate = mUpdateRate;
    }

    @Override
    public void beginLocationUpdates(int updateRate) {

        mUpdateRate = Math.max(updateRate, 1000);

        // endLocationUpdates sets the manager to null, so a restart fetches it again here.
        if (locationManager == null) {
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
        }

        // When GPS is off, no request is made and isStarted stays false, but the sensors and the
        // timer still start below.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            try {
                if (AndroidUtils.isAndroid6()) {
                    // Without permission only a toast is shown. isStarted stays false, so each
                    // timer tick checks the permission again.
                    if (AndroidUtils.checkLocationPermission(mContext)) {
                        requestLocationUpdates();
                        isStarted = true;

                    } else
                        Toast.makeText(mContext, "Please enable location permission", Toast.LENGTH_SHORT).show();
                } else {
                    requestLocationUpdates();
                    isStarted = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Both sensors feed onSensorChanged, which needs one reading of each before it can compute
        // a heading.
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);


        locationUptateTimer = new Timer();
        // The first run is immediate (delay 0), then one every mUpdateRate ms on the Timer's own
        // thread.
        locationUptateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isStopped) {
                    System.out.println("terrago android thread interrupted and stopped");
                    endLocationUpdates();
                } else {
                    if (!isStarted) {
                        if (AndroidUtils.isAndroid6()) {
                            if (AndroidUtils.checkLocationPermission(mContext)) {
                                // Posted to the handler instead of calling directly, because the
                                // Timer thread has no Looper for the location callbacks.
                                handler.sendEmptyMessage(0);
                                isStarted = true;
                            }

                        }
                    }
                    // Drops the held fix while location services are off, so nothing is sent until
                    // a new fix arrives.
                    if (!AndroidUtils.isLocationEnabled(mContext, locationManager)) {
                        mLocation = null;
                    }
                    if (mLocation != null) {
                        EdgeLocation location = new EdgeLocation(mLocation);
                        location.setLocationProvider(PROVIDER_NAME);
                        location.setSource(getSource());
                        if (mHeading != null)
                            location.setHeading(mHeading);
                        // The satellite count is read from the fix's extras under the "satellites"
                        // key only when extras exist.
                        Bundle gpsStatus = location.getExtras();
                        if (gpsStatus != null) {
                            location.setSatelliteCount(gpsStatus.getInt("satellites"));
                        }
                        AndroidUtils.sendLocationToJs(location);
                    }
                }
            }
        }, 0, mUpdateRate);

    }

    @Override
    public void endLocationUpdates() {
        if (mTimer != null)
            mTimer.cancel();
        if (locationUptateTimer != null)
            locationUptateTimer.cancel();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
        // Removing the listener and then nulling the manager makes any later
        // requestLocationUpdates call do nothing.
        if (locationManager != null) {
            if (AndroidUtils.isAndroid6()) {
                if (AndroidUtils.checkLocationPermission(mContext)) {
                    locationManager.removeUpdates(locationListenerGPS);
                } else
                    // Called on the timer thread, which has no Looper, so the toast is shown on
                    // the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Please enable location permission", Toast.LENGTH_SHORT).show();
                        }
                    });
            } else {
                locationManager.removeUpdates(locationListenerGPS);
            }
            locationManager = null;
        }
        // Ends Looper.loop in run, so the provider's thread finishes.
        if (mLooper != null)
            mLooper.quit();
        // Resetting both flags lets a later beginLocationUpdates start afresh and stops the
        // timer-driven retry until then.
        isStopped = false;
        isStarted = false;
    }

    // Listen for GPS fixes and keep the latest location
    private final LocationListener locationListenerGPS = new LocationListener() {
        // Only the latest fix is kept. The timer sends whatever is held at its next tick, so fixes
        // arriving between ticks are dropped.
        public void onLocationChanged(Location location) {
            System.out.println("terrago android location changed" + location);
            mLocation = location;
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    public EdgeLocationSource getSource() {
        EdgeLocationSource source = new EdgeLocationSource();
        source.setGpsType(GPSType.android);
        source.setProviderDesc(PROVIDER_NAME);

        return source;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }
        // A heading is computed only once both arrays are set. After that, every new reading of
        // either sensor recomputes it.
        if (mGravity != null && mGeomagnetic != null) {
            float rotationMatrix[] = new float[9];
            // getRotationMatrix returns false when the readings cannot give a matrix, for example
            // during free fall. mHeading then keeps its previous value.
            boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix,
                    new float[9], mGravity, mGeomagnetic);

            if (rotationOK) {
                float orientationValues[] = new float[3];

                SensorManager.getOrientation(rotationMatrix, orientationValues);
                // Index 0 of getOrientation is the azimuth in radians.
                mHeading = orientationValues[0];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void run() {
        // The Looper must be prepared before beginLocationUpdates so that the location listener's
        // callbacks are delivered on this thread.
        Looper.prepare();
        mLooper = Looper.myLooper();
        beginLocationUpdates(mUpdateRate);
        Looper.loop();
    }

    private void requestLocationUpdates() throws SecurityException {
        // Asks GPS for fixes at most once per second with no distance threshold; the timer samples
        // the latest one. Nothing is asked once endLocationUpdates has cleared the manager.
        if (locationManager != null) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 0,
                    locationListenerGPS);
            // Seeds mLocation with the last known GPS fix, so the first timer tick can send data
            // before any new fix arrives.
            mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Takes effect only at the next timer tick, up to mUpdateRate ms later.
     */
    public void setStopped(boolean stopped) {
        isStopped = stopped;
    }
}
