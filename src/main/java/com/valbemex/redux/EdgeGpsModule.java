package com.valbemex.redux;

import com.valbemex.edgelocation.EdgeLocationCriteria;
import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.edgelocation.providers.AndroidFusedLocationProvider;
import com.valbemex.edgelocation.providers.AndroidFusedLocationProviderFactory;
import com.valbemex.edgelocation.providers.EdgeLocationProvider;
import com.valbemex.edgelocation.providers.GenericBluetoothProviderFactory;
import com.valbemex.edgelocation.providers.GoogleFusedLocationProviderFactory;
import com.valbemex.edgelocation.providers.WelvavexLocationProvideFactory;
import com.valbemex.enums.GPSType;
import com.valbemex.service.GpsService;
import com.valbemex.utils.Constants;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exposed to JavaScript as GPSCallback. It starts and stops one provider thread per device model
 * name.
 */
public class EdgeGpsModule extends ReactContextBaseJavaModule {
    /**
     * Holds the first context seen. Later module instances keep using it.
     */
    public static ReactApplicationContext reactApplicationContext = null;

    /**
     * Maps each running provider to its thread so stopUpdate can interrupt it and drop it. Because
     * it is static, all module instances share it.
     */
    private static Map<EdgeLocationProvider, Thread> activeProviders =  new HashMap<>();
    public static EdgeLocationCriteria edgeLocationCriteria = new EdgeLocationCriteria();

    private GpsService gpsService = null;

    public EdgeGpsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        gpsService = new GpsService(reactContext);
        if (reactApplicationContext == null) {
            reactApplicationContext = reactContext;
        }
    }

    @ReactMethod
    public void getAllConntectedGPSDevices(final Callback callback) {
        // Runs on its own thread because it waits 10000 ms before listing devices. If an exception
        // occurs the callback gets its message instead of the list.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    WritableArray gpsDevices = gpsService.getConnectedGpsDevices();
                    callback.invoke(gpsDevices);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.invoke("Error in getting GPS devices" + e.getMessage());
                }
            }
        });

        thread.start();
    }

    @ReactMethod
    public void startUpdate(ReadableMap gps, Callback callback) {
        try {
            ReactApplicationContext context = reactApplicationContext;
            // Every start resets the shared update frequency to 1000 ms. That rate is then applied
            // to each new provider below.
            edgeLocationCriteria.setUpdateFrequency(1000);
            List<EdgeLocationProvider> connectedLocationProviders = new ArrayList<>();

            // The serial number is only passed on for Welvavex devices.
            String welvavexSerialModelNo = gps.getString("SerialNumber");

            String modelName = gps.getString("ModelName");

            /**
             *
             *  Get the type of GPS treat each device different getting locations from them
             */
            GPSType gpsType = getGpsType(modelName);

            /**
             * check if provider already exists
             */
            if (!isProviderAlreadyExist(modelName)) {
                // Runs only when no accepted provider has this model name as its description.
                // Otherwise the list stays empty and nothing is started.
                switch (gpsType) {
                    case android:
                        connectedLocationProviders.addAll(AndroidFusedLocationProviderFactory.getInstance().getAvailableProviders(context));
                        break;
                    case google:
                        connectedLocationProviders.addAll(GoogleFusedLocationProviderFactory.getInstance().getAvailableProviders(context));
                        break;
                    case welvavex:
                        connectedLocationProviders.addAll(WelvavexLocationProvideFactory.getInstance().getAvailableProviders(context, welvavexSerialModelNo, modelName));
                        break;
                    default:
                        // The generic factory receives the list while it is still empty, together
                        // with the model name.
                        connectedLocationProviders.addAll(GenericBluetoothProviderFactory.getInstance().getAvailableProviders(context, connectedLocationProviders, modelName));
                        break;
                }
            }

            System.out.println(connectedLocationProviders);
            for (EdgeLocationProvider provider : connectedLocationProviders) {
                provider.setUpdateRate(edgeLocationCriteria.getUpdateFrequency());
                // The thread is named after the provider description, the same text stopUpdate
                // matches against.
                Thread thread = new Thread(provider, provider.getSource().getProviderDesc());
                //storing threads in a master list so it is updateable later on demand
                activeProviders.put(provider, thread);
                thread.start();
                // Once added here, isProviderAlreadyExist reports this model as running, so a
                // second start is skipped.
                edgeLocationCriteria.getAcceptableProviders().add(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The callback is only invoked on failure, with the exception message appended.
            callback.invoke("Error in starting location update" + e.getMessage());
        }
    }

    @ReactMethod
    public void stopUpdate(ReadableMap device, Callback callback) {
        try {
            String modelName = device.getString("ModelName");
            Set<EdgeLocationProvider> providers = edgeLocationCriteria.getAcceptableProviders();
            if (isProviderAlreadyExist(modelName)) {
                // Removal goes through the iterator, so other running providers can follow.
                Iterator<EdgeLocationProvider> iterator = providers.iterator();
                while (iterator.hasNext()) {
                    EdgeLocationProvider provider = iterator.next();
                    EdgeLocationSource source = provider.getSource();
                    if (source != null) {
                        String desc = source.getProviderDesc();
                        if (desc != null) {
                            if (desc.equals(modelName)) {
                                // Android fused providers are flagged as stopped and all others end
                                // their updates. Each then has its thread interrupted and is
                                // dropped from the accepted set.
                                if (provider instanceof AndroidFusedLocationProvider) {
                                    ((AndroidFusedLocationProvider) provider).setStopped(true);
                                } else {
                                    provider.endLocationUpdates();
                                }

                                Thread thread = activeProviders.remove(provider);
                                thread.interrupt();
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke("Error in starting location update" + e.getMessage());
        }
    }

    /**
     * True if any accepted provider's description equals modelName exactly, including case.
     */
    private boolean isProviderAlreadyExist(String modelName) {

        boolean isAlreadyExist = false;
        Set<EdgeLocationProvider> providers = edgeLocationCriteria.getAcceptableProviders();

        for (EdgeLocationProvider provider : providers) {
            if (provider.getSource().getProviderDesc().equals(modelName)) {
                isAlreadyExist = true;
            }
        }

        return isAlreadyExist;
    }

    /**
     * Two exact names select the built-in sources. Any other name is matched case-insensitively by
     * substring against each vendor list, in order, and a later match overwrites an earlier one,
     * so Welvavex wins over CHC, EOS, SXBlue and Bad Elf. With no match the result is others.
     */
    private GPSType getGpsType(String modelName) {
        GPSType source = GPSType.others;
        if (modelName.equals(Constants.ANDROID_LOCATION_SERVICE)) {
            source = GPSType.android;
        } else if (modelName.equals(Constants.GOOGLE_LOCATION_SERVICE)) {
            source = GPSType.google;
        } else {

            for (String deviceName : Constants.BAD_ELF_DEVICE_NAMES) {
                if (modelName.toLowerCase().contains(deviceName.toLowerCase())) {
                    source = GPSType.badElf;
                }
            }

            for (String deviceName : Constants.SXBLUE_DEVICE_NAMES) {
                if (modelName.toLowerCase().contains(deviceName.toLowerCase())) {
                    source = GPSType.sxBlue;
                }
            }
            for (String deviceName : Constants.EOS_DEVICE_NAMES) {
                if (modelName.toLowerCase().contains(deviceName.toLowerCase())) {
                    source = GPSType.eos;
                }
            }
            for (String deviceName : Constants.CHC_DEVICE_NAMES) {
                if (modelName.toLowerCase().contains(deviceName.toLowerCase())) {
                    source = GPSType.chc;
                }
            }

            for (String deviceName : Constants.WELVAVEX_DEVICE_NAMES) {
                if (modelName.toLowerCase().contains(deviceName.toLowerCase())) {
                    source = GPSType.welvavex;
                }
            }

        }
        return source;
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module.
        return "GPSCallback";
    }
}
