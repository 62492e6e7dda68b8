package com.valbemex.edgelocation.providers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.enums.GPSType;

/**
 * Generic class to handle bluetooth direct GPS connections
 *
 * NOTE: in your manifest you'll need the following:
 * <uses-permission android:name="android.permission.BLUETOOTH"></uses-permission>
 * <uses-permission android:name="android.permission.BLUETOOTH_ADMIN"></uses-permission>
 * <uses-feature android:name="android.hardware.bluetooth" android:required="true"></uses-feature>
 */
public class GenericBluetoothProvider extends BluetoothLocationProvider {

  /**
   * The factories look up this exact signature by reflection; changing it makes them skip every
   * device.
   */
  public GenericBluetoothProvider(Context c, BluetoothDevice b, String[] deviceNames) {
    super(c, b);
    this.UERE = 3.9;
    this.PROVIDER_NAME="Generic Bluetooth";
    this.DEVICE_NAMES = deviceNames;
  }

  @Override public EdgeLocationSource getSource () {
    EdgeLocationSource out = super.getSource();
    // Always replaces the superclass description, including its fallback, with the raw device
    // name.
    out.setProviderDesc(this.mDevice.getName());
    out.setGpsType(GPSType.others);
    return out;
  }

}
