/*
 * Exposes native helpers to React Native under the name DiskUtility: storage figures for the app
 * and device, a signal that JS has loaded which flushes a pending imported file path, reading EXIF
 * metadata from an image, filling missing EXIF and GPS tags, and the package name. All of them
 * read the context from one static field set by the first instance constructed. Calls that can
 * fail report through a promise reject or print the stack trace.
 */
package com.valbemex.redux;

import android.media.ExifInterface;
import android.os.Build;

import com.valbemex.MainActivity;
import com.valbemex.edgelocation.EdgeLocationCriteria;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;
import com.valbemex.utils.FileUtils;
import com.valbemex.utils.GPS;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EdgeReactModule extends ReactContextBaseJavaModule {

    /**
     * Static, so every instance and every method shares the first context stored here.
     */
    public static ReactApplicationContext reactApplicationContext = null;
    public static List<String> acceptableGpsDevices = new ArrayList<>();
    public static EdgeLocationCriteria edgeLocationCriteria = new EdgeLocationCriteria();

    public EdgeReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // A later instance built with a different context still leaves the first one in place.
        if (reactApplicationContext == null) {
            reactApplicationContext = reactContext;
        }
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return "DiskUtility";
    }

    @ReactMethod
    public void getDeviceStorageValues(Callback callback) {
        WritableArray params = Arguments.createArray();
        List<String> availableStorages = AndroidUtils.getAppUsageSpace(reactApplicationContext);
        List<String> deviceStorages = AndroidUtils.getDeviceAvailableSpace(reactApplicationContext);
        // Index 0 of each list is parsed as a number and index 1 is the text sent to JS. For
        // example 50 and 200 give 25 here, and the division by 100 below sends 0.25, a fraction. A
        // device value of 0 gives Infinity or NaN, not an exception, since this is float division.
        float usedSpacePercentage = Float.valueOf(availableStorages.get(0)) * 100 / Float.valueOf(deviceStorages.get(0));

        // The array order is app text, device text, then the fraction.
        params.pushString(availableStorages.get(1));
        params.pushString(deviceStorages.get(1));
        params.pushString(String.valueOf(usedSpacePercentage / 100));
        callback.invoke(params);
    }

    @ReactMethod
    public void jsLoaded() {
        MainActivity.isJsloaded = true;
        // The flag is set first, and the path is cleared after it is sent, so a pending path is
        // delivered once and a null path sends nothing.
        if (MainActivity.importedFilePath != null) {
            FileUtils.sendEvent(reactApplicationContext, Constants.OPEN_IN_EVENT_LISTENER, MainActivity.importedFilePath);
            MainActivity.importedFilePath = null;
        }

    }

    @ReactMethod
    public void getExifData(String filePath, Promise promise) {
        try {
            WritableMap generalMetadata;
            WritableMap gpsData;
            // replace removes every occurrence of the scheme, not only the prefix, leaving a plain
            // path for the EXIF helpers.
            if (filePath.startsWith("file://")) {
                filePath = filePath.replace("file://", "");
            }

            WritableMap data = Arguments.createMap();
            generalMetadata = AndroidUtils.getGeneralmetadata(filePath);
            gpsData = AndroidUtils.getGpsdata(filePath);

            // JS receives one map with the keys general and gps.
            data.putMap("general", generalMetadata);
            data.putMap("gps", gpsData);
            promise.resolve(data);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("Native method:getExifData", e.getMessage());
        }
    }

    @ReactMethod
    public void addGpsExifData(ReadableMap data, Promise promise){
        try{
            String imagePath = data.getString("imageURL");
            if (imagePath.startsWith("file://")) {
                imagePath = imagePath.replace("file://", "");
            }
            ExifInterface exif = new ExifInterface(imagePath);
            // Latitude is read before anything is written, so location tags go only into an image
            // that has no latitude yet; an existing latitude leaves all GPS tags untouched.
            String gps = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);

            // Formatted in UTC, as the GPS tags must be. It is split on | below into the
            // yyyy:MM:dd and HH:mm:ss parts for the GPS date and time tags; DateTime is the
            // device's local time, as EXIF writes it.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy:MM:dd|HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcDateTime = utcFormat.format(new Date());
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            // DateTime, Make, Model and FNumber are each written only when absent; values already
            // present stay as they are.
            if(dateTime == null) {
                exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(new Date()));
            }
            if(make == null) {
                exif.setAttribute(ExifInterface.TAG_MAKE,Build.MANUFACTURER );
            }
            if(model == null) {
                exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
            }
            if(aperture == null) {
                // A missing aperture gets the string 0.0 rather than staying empty.
                exif.setAttribute(ExifInterface.TAG_F_NUMBER, "0.0");
            }
            if(gps == null){
                ReadableMap location  = data.getMap("location");
                // Without a location map no GPS tags are written, but the defaults set above are
                // still saved.
                if(location != null) {
                    // Index 0 holds the UTC date part and index 1 the UTC time part, which go into
                    // the GPS date stamp and timestamp tags.
                    String[] dateTimeArr = utcDateTime.split("\\|");
                    double latitude = location.getDouble("latitude");
                    // Each coordinate is written as two tags: the value from GPS.convert and its
                    // reference from the matching GPS helper.
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(latitude));
                    exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(latitude));
                    double longitude = location.getDouble("longitude");
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(longitude));
                    exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(longitude));
                    exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, dateTimeArr[0]);
                    // Altitude is copied as the string under altitudevalue. The reference is
                    // always 0, which EXIF defines as above sea level.
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, location.getString("altitudevalue"));
                    exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, String.valueOf(0));
                    exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, dateTimeArr[1]);
                }

            }



            // All changes reach the file in this single save. If it or any earlier step throws,
            // the promise is rejected and never resolved.
            exif.saveAttributes();
            promise.resolve(true);
        }catch (Exception e) {
            e.printStackTrace();
            promise.reject("Native method:addGpsExifData", e.getMessage());
        }
    }


    @ReactMethod
    public void getPackageName(Promise promise) {
        // Resolves with the package name of the stored static context.
        promise.resolve(reactApplicationContext.getPackageName());
    }

}
