/*
 * Lists the location sources offered to the React Native layer: two fixed entries for the Android
 * and Google location services, followed by one entry per bonded Bluetooth device that advertises
 * the serial-port UUID held in resources. Every entry is a map with ModelName, SerialNumber and
 * connected, where connected is always the string true. Without a Bluetooth adapter only the two
 * fixed entries are returned.
 */
package com.valbemex.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import com.valbemex.R;
import com.valbemex.edgelocation.providers.BluetoothLocationProviderFactory;
import com.valbemex.enums.GPSType;
import com.valbemex.utils.Constants;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Set;

public class GpsService {

    private Context context = null;

    public GpsService(Context context){
        this.context = context;
    }
  public WritableArray getConnectedGpsDevices() {

   WritableArray gpsProviders=Arguments.createArray();
   // For the fixed entries the GPSType name fills SerialNumber, so callers can tell the two
   // services apart by that field.
   gpsProviders.pushMap(getDefaultProvider(Constants.ANDROID_LOCATION_SERVICE, GPSType.android.name()));
   gpsProviders.pushMap(getDefaultProvider(Constants.GOOGLE_LOCATION_SERVICE,GPSType.google.name()));

   BluetoothAdapter adapter=BluetoothLocationProviderFactory.initializeBluetoothAdapter(context);
   if(adapter!=null) {

     // Bonded means paired, so devices that were never paired never appear here.
     Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
     if (bondedDevices != null) {
       for (BluetoothDevice mBluetoothDevice : bondedDevices) {
         ParcelUuid[] ids = mBluetoothDevice.getUuids();
         // getUuids can return null, and such a device is left out of the list.
         if (ids != null) {
           for (ParcelUuid mParcelUuid : ids) {
             // The match ignores case, so the resource value may use either case. A device is
             // added once, however many UUID entries match.
             if (mParcelUuid.getUuid().toString()
              .equalsIgnoreCase(context.getString(R.string.bluetooth_serial_uuid))) {
               WritableMap deviceInfo = Arguments.createMap();
               String name = mBluetoothDevice.getName();
               // The Bluetooth hardware address serves as the SerialNumber.
               String serialNumber = mBluetoothDevice.getAddress();
               deviceInfo.putString("ModelName", name);
               deviceInfo.putString("SerialNumber", serialNumber);
               deviceInfo.putString("connected", "true");
               gpsProviders.pushMap(deviceInfo);
               break;
             }
           }
         }
       }
     }
     }

    return gpsProviders;
   }

  private WritableMap getDefaultProvider(String name,String serialNumber) {
    WritableMap provider=Arguments.createMap();
    provider.putString("ModelName",name);
    provider.putString("SerialNumber",serialNumber);
    provider.putString("connected","true");
    return  provider;
  }
}
