/*
 * Static values shared across the app: location provider labels, event names for the React Native
 * bridge, asset paths, a sync interval, a service base address and device-name lists. AndroidUtils
 * uses LOCATION_UPDATE_EVENT and SYNC_NOTEBOOKS_EVENT for the events it emits.
 */
package com.valbemex.utils;

/**
 * Contains constants which can be directly used without instances.
 */

public class Constants {

    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    public static final String ANDROID_LOCATION_PROVIDER = "AndroidFusedLocation";
    public static final String GOOGLE_LOCATION_SERVICE = "Google location Services";
    public static final String ANDROID_LOCATION_SERVICE = "Android location - GPS Only";

    public static String GPKG_IMPORT_EVENT_LISTENER = "GeopackageImport";
    public static String OPEN_IN_EVENT_LISTENER = "OpenInLicense";
    public static final String VERSION_NAME_EVENT_LISTENER = "getVersionName";
    public static String LOCATION_UPDATE_EVENT = "LocationUpdate";

    public static String DEVICE_CONNECTED_EVENT = "DeviceConnected";
    public static String DEVICE_DISCONNECTED_EVENT = "DeviceDisconnected";

    public static String ASSETS_RASTER_PATH = "rasters";

    public static final String RASTER_SUPPORTED_FILE_PATH = "rasters/assets/";

    /**
     * 60 × 1000 = 60,000 milliseconds, one minute.
     */
    public static final long SYNC_TIMER_INTERVAL = 60 * 1000L;

    public static final String UNASSIGNED_FOLDER = "unAssigned";
    /**
     * Emitted by AndroidUtils.triggerSync, carrying an empty string, right after a sync is
     * requested.
     */
    public static final String SYNC_NOTEBOOKS_EVENT = "syncNotebooks";
    public static final String ZIP_UPLOAD_EVENT = "UploadSync";

    public static final String CLOUD_URL = "http://maps.example:8080/mapservice/";

    /**
     * The AES key is private, so this accessor is the only way to read it outside the class.
     */
    public static String getAesKey() {
        return AES_KEY;
    }


    public static final String[] BAD_ELF_DEVICE_NAMES = {"Bad Elf"};
    public static final String[] SXBLUE_DEVICE_NAMES = {"SxBlue"};
    public static final String[] EOS_DEVICE_NAMES = {"Arrow Lite", "Arrow 100 GNSS", "Arrow 200 GNSS"};
    public static final String[] CHC_DEVICE_NAMES = {"CHC"};
    public static final String[] WELVAVEX_DEVICE_NAMES = {"welvavex", "gnss"};
}
