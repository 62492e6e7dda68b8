/*
 * Static helpers that connect Android device services to the React Native layer. The location and
 * sync methods emit events to JavaScript through FileUtils.sendEvent, using event names from
 * Constants. The EXIF readers turn photo metadata into React maps, with convertToDegree and
 * convertAltitude turning EXIF rationals into numbers. The storage helpers return a byte count
 * followed by a display string. triggerSync depends on createSyncAdapterAccount, which caches the
 * shared m_Account.
 */
package com.valbemex.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.valbemex.R;
import com.valbemex.edgelocation.EdgeLocation;
import com.valbemex.redux.EdgeReactModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provide uniq functionality to Android
 */

public class AndroidUtils {

    private static final String TAG = "GCM";
    public static final String UPLOAD_ZIP_PATH = "/edgedata/upload/";
    /**
     * Name of the private SharedPreferences file that setFabricUserIdentifier reads the "userName"
     * key from.
     */
    public static final String EDGE_PREFERENCE = "edgePref";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Serves both as the account type in createSyncAdapterAccount and as the content authority in
     * triggerSync, so the two uses must stay equal.
     */
    public static final String AUTHORITY = "com.valbemex.server";
    /**
     * Lazily filled cache of the sync account. Once it is set, createSyncAdapterAccount returns it
     * without touching AccountManager again.
     */
    public static Account m_Account;

    /**
     * @return true if android version is at least 23
     */

    public static boolean isAndroid6() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

    }

    /**
     * @param context current class instance
     * @return true if all the location permissions are already granted
     */
    public static boolean checkLocationPermission(Context context) {
        int coarseResult = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Requires both coarse and fine permission; having coarse alone still returns false.
        return (coarseResult == PackageManager.PERMISSION_GRANTED &&
                fineResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * @param context current class instance
     * @return List containing calculate size of application both in bytes and formatted string
     */
    public static List<String> getAppUsageSpace(Context context) {
        List<String> appUsageList = new ArrayList<>(2);
        String formattedSize = "0 MB";
        long packageSize = 0L;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // Only the length of the installed base package file at sourceDir is measured, not the
            // app's data or cache.
            File app = new File(appInfo.sourceDir);
            packageSize = app.length();
            formattedSize = Formatter.formatFileSize(context, packageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Index 0 is the byte count and index 1 the formatted text; after a failure the list is
        // "0" and "0 MB".
        appUsageList.add(String.valueOf(packageSize));
        appUsageList.add(formattedSize);
        return appUsageList;
    }

    /**
     * @param context current class instance
     * @return List containing calculate size of device available storage both in
     * bytes and formatted string
     */

    public static List<String> getDeviceAvailableSpace(Context context) {
        List<String> deviceAvailableList = new ArrayList<>(2);
        String formattedSize = "0 MB";
        long availableStorageInBytes = 0L;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The long getters exist from API 18 on, and older devices fall back to the int
            // getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                availableStorageInBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            else
                availableStorageInBytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            formattedSize = Formatter.formatFileSize(context, availableStorageInBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceAvailableList.add(String.valueOf(availableStorageInBytes));
        deviceAvailableList.add(formattedSize);
        return deviceAvailableList;

    }

    /**
     * @param contentResolver ContentResolver
     * @param fileUri         URI of the content.
     * @return a file name extracted from the contents of the URI
     */
    public static String getFileName(ContentResolver contentResolver, Uri fileUri) {
        String result = null;
        try {
            String[] proj = {OpenableColumns.DISPLAY_NAME};
            // Only the display-name column is requested, so the name is read from column 0. A
            // missing row, a null cursor or any query error leaves the result null.
            Cursor cursor = contentResolver.query(fileUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the location information to the React Native bridge
     *
     * @param locationDataObj Location Object Containing accurate location
     *                        information
     */
    public static void sendLocationToJs(EdgeLocation locationDataObj) {

        ReactApplicationContext reactContext = EdgeReactModule.reactApplicationContext;

        // Nothing is emitted before the React context exists, or when there is no location to
        // report.
        if (reactContext == null || locationDataObj == null) {
            return;
        }
        System.out.println(locationDataObj.getLocationProvider());
        WritableMap locationEvent = Arguments.createMap();
        // The event has two keys: "GPS" holds the provider string and "Location" holds the nested
        // params map.
        locationEvent.putString("GPS", locationDataObj.getLocationProvider());

        WritableMap params = Arguments.createMap();
        // Only the coordinates go over as numbers; every other value is turned into a string for
        // the JavaScript side.
        params.putDouble("latitude", locationDataObj.getLatitude());
        params.putDouble("longitude", locationDataObj.getLongitude());
        params.putString("GPSLockType", locationDataObj.getGpsLockType().name());
        params.putString("hdop", String.valueOf(locationDataObj.getHdop()));
        params.putString("vdop", String.valueOf(locationDataObj.getVdop()));
        params.putString("pdop", String.valueOf(locationDataObj.getPdop()));

        // These constellation flags are fixed values and do not depend on locationDataObj.
        params.putString("Glonass", "true");
        params.putString("Galileo", "false");
        params.putString("Beidou", "false");

        params.putString("satelliteCount", String.valueOf(locationDataObj.getSatelliteCount()));

        params.putString("accessoryName", locationDataObj.getProvider());
        params.putString("edgelocationsource", locationDataObj.getLocationProvider());
        params.putString("horizontalaccuracy", String.valueOf(locationDataObj.getAccuracy()));
        params.putString("verticalaccuracy", String.valueOf(locationDataObj.getVerticalAccuracy()));

        params.putString("speed", String.valueOf(locationDataObj.getSpeed()));

        params.putString("magneticheading", String.valueOf(locationDataObj.getHeading()));
        params.putString("altitudevalue", String.valueOf(locationDataObj.getAltitude()));
        // The stamp is the moment of sending, not of the fix. It uses the device's default locale
        // and a 12-hour clock with an AM/PM marker, with "|" between date and time.
        params.putString("timestamp", new SimpleDateFormat("dd MMM, yyyy|hh:mm:ss a").format(new Date().getTime()));
        locationEvent.putMap("Location", params);
        // This picks the WritableMap overload, which emits without checking
        // MainActivity.isJsloaded.
        FileUtils.sendEvent(reactContext, Constants.LOCATION_UPDATE_EVENT, locationEvent);

    }

    /**
     * Creates an account on the device so that the sync adapter can perform
     * synchronization.
     */
    public static Account createSyncAdapterAccount(Context context) {
        // The account name comes from the app name string and the type from AUTHORITY. While the
        // field is set, later calls skip account creation.
        if (m_Account == null) {
            AccountManager accountManager = AccountManager.get(context);
            m_Account = new Account(context.getString(R.string.app_name), AUTHORITY);
            // AccountManager.addAccountExplicitly returns false if the account already exists.
            // That result is ignored, so the cached Account is returned either way.
            accountManager.addAccountExplicitly(m_Account, context.getString(R.string.edge_sync_password), null);
        }
        return m_Account;
    }

    /*
     *
     * @param : filePath to Read exif information
     * @returns : return the general Meta data Obj present in exif information to
     * react native Obj
     *
     */
    public static WritableMap getGeneralmetadata(String filePath) {
        WritableMap generalmetadataObj = Arguments.createMap();
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the file cannot be opened as EXIF, the caller gets an empty map.
        if (exifInterface != null) {

            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String make = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            String imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String aperture = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            String orentation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);

            // Tags that are missing come back from getAttribute as null and are passed on without
            // substitution.
            generalmetadataObj.putString("DateTime", dateTime);
            generalmetadataObj.putString("Make", make);
            generalmetadataObj.putString("Model", model);
            generalmetadataObj.putString("ImageLength", imageLength);
            generalmetadataObj.putString("ImageWidth", imageWidth);
            generalmetadataObj.putString("Aperture", aperture);
            generalmetadataObj.putString("Orientation", orentation);

        }

        return generalmetadataObj;

    }

    /**
     * Builds a map of string values from a photo's EXIF GPS tags. A field that is missing becomes
     * "" through Utilities.avoidNull. If the file cannot be read, the first getAttribute call
     * fails inside the try, and the map comes back empty.
     */
    public static WritableMap getGpsdata(String filePath) {

        WritableMap gpsdataObj = Arguments.createMap();
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String attrLATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String attrLATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String attrLONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String attrLONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String attrGPSAltitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
            String attrOrientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            String attrDateStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
            // A missing altitude becomes "0.0", which convertAltitude returns unchanged because it
            // has no slash.
            String altitude = (exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) == null) ? "0.0" : exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            String timeStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);

            Float latitude = null,
                    longitude = null;

            // The coordinates are computed only when all four tags exist; otherwise both stay null
            // and are reported as "".
            if ((attrLATITUDE != null)
                    && (attrLATITUDE_REF != null)
                    && (attrLONGITUDE != null)
                    && (attrLONGITUDE_REF != null)) {
                // Any reference other than "N" or "E" makes the value negative. For example, "S"
                // with "33/1,52/1,0/1" gives 33 + 52/60 = 33.8667, reported as -33.8667.
                latitude = (attrLATITUDE_REF.equals("N") ? convertToDegree(attrLATITUDE)
                        : 0 - convertToDegree(attrLATITUDE));

                longitude = attrLONGITUDE_REF.equals("E") ? convertToDegree(attrLONGITUDE)
                        : 0 - convertToDegree(attrLONGITUDE);
            }

            gpsdataObj.putString("Latitude", String.valueOf(Utilities.avoidNull(latitude)));
            gpsdataObj.putString("Longitude", String.valueOf(Utilities.avoidNull(longitude)));
            gpsdataObj.putString("LatitudeRef", String.valueOf(Utilities.avoidNull(attrLATITUDE_REF)));
            gpsdataObj.putString("LongitudeRef", String.valueOf(Utilities.avoidNull(attrLONGITUDE_REF)));
            gpsdataObj.putString("AltitudeRef", String.valueOf(Utilities.avoidNull(attrGPSAltitudeRef)));
            // The altitude reference is reported separately and is not applied to the sign of
            // Altitude.
            gpsdataObj.putString("Altitude", String.valueOf(Utilities.avoidNull(convertAltitude(altitude))));
            gpsdataObj.putString("Orientation", String.valueOf(Utilities.avoidNull(attrOrientation)));
            gpsdataObj.putString("Date", String.valueOf(Utilities.avoidNull(attrDateStamp)));
            gpsdataObj.putString("Time", String.valueOf(Utilities.avoidNull(timeStamp)));


        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpsdataObj;

    }

    /**
     * Expects three comma-separated rationals for degrees, minutes and seconds. For
     * "40/1,26/1,4614/100" the result is 40 + 26/60 + 46.14/3600 ≈ 40.44615, returned as a Float.
     * Malformed input throws, and getGpsdata catches that.
     */
    private static Float convertToDegree(String stringDMS) {
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double D0 = new Double(stringD[0]);
        Double D1 = new Double(stringD[1]);
        Double FloatD = D0 / D1;

        String[] stringM = DMS[1].split("/", 2);
        Double M0 = new Double(stringM[0]);
        Double M1 = new Double(stringM[1]);
        Double FloatM = M0 / M1;

        String[] stringS = DMS[2].split("/", 2);
        Double S0 = new Double(stringS[0]);
        Double S1 = new Double(stringS[1]);
        Double FloatS = S0 / S1;

        return new Float(FloatD + (FloatM / 60) + (FloatS / 3600));
    }

    private static String convertAltitude(String altitude) {
        if (altitude == null || altitude.isEmpty()) {
            return altitude;
        }
        // A rational such as "1234/10" becomes "123.4"; text without a slash is returned as given.
        String[] slashArray = altitude.split("/");
        if (slashArray.length >= 2) {
            return String.valueOf(Double.valueOf(slashArray[0]) / Double.valueOf(slashArray[1]));
        } else {
            return altitude;
        }
    }

    public static void setFabricUserIdentifier(Context context) {
        String userName;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(EDGE_PREFERENCE, Context.MODE_PRIVATE);
            userName = sharedPreferences.getString("userName", "");
            // No user identifier is set when the stored name is absent or empty.
            if (userName.equals("")) {
                return;
            }
            Crashlytics.setUserIdentifier(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at the GPS provider; a null manager yields false.
     */
    public static boolean isLocationEnabled(Context context, LocationManager locationManager) {
        boolean isGPSEnabled = false;
        if (locationManager != null) {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // From API 23 on, an enabled GPS provider still counts as off unless both location
            // permissions are granted.
            if (AndroidUtils.isAndroid6() && !AndroidUtils.checkLocationPermission(context))
                isGPSEnabled = false;
        }
        return isGPSEnabled;
    }

    public static void triggerSync(Context context, boolean isForceSync) {
        Bundle settingsBundle = new Bundle();
        Account account = AndroidUtils.createSyncAdapterAccount(context);
        // MANUAL and EXPEDITED ask the framework to run this sync now, ahead of the automatic sync
        // schedule.
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // Custom extra that the sync adapter reads from the bundle.
        settingsBundle.putBoolean("isForceSync", isForceSync);
        ContentResolver.requestSync(account, AndroidUtils.AUTHORITY, settingsBundle);
        // requestSync only queues the work, so this event fires before the sync finishes. The
        // String overload also drops it while MainActivity.isJsloaded is false.
        if (EdgeReactModule.reactApplicationContext != null) {
            FileUtils.sendEvent(EdgeReactModule.reactApplicationContext, Constants.SYNC_NOTEBOOKS_EVENT, "");
        }

    }
}
