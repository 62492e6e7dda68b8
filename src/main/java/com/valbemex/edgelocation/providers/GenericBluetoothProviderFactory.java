package com.valbemex.edgelocation.providers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import com.valbemex.R;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Factory that returns a list of GenericBluetoothProvider objects.
 *
 * NOTE: in your manifest you'll need the following:
 * <uses-permission android:name="android.permission.BLUETOOTH"></uses-permission>
 * <uses-permission android:name="android.permission.BLUETOOTH_ADMIN"></uses-permission>
 * <uses-feature android:name="android.hardware.bluetooth" android:required="true"></uses-feature>
 */
public class GenericBluetoothProviderFactory extends BluetoothLocationProviderFactory {
  /**
   * Lazily created singleton; the private constructor forces use of getInstance.
   */
  private static GenericBluetoothProviderFactory factoryInstance;
  public String deviceName = "";

  private GenericBluetoothProviderFactory() {
    this.DEVICE_NAMES = new String[] { "Generic Bluetooth GPS device" };
    this.mProviderClass = GenericBluetoothProvider.class;
  }

  public static GenericBluetoothProviderFactory getInstance() {
    if (factoryInstance == null)
      factoryInstance = new GenericBluetoothProviderFactory();

    return factoryInstance;
  }

  /**
   * Unlike the base factory, devices are chosen by the serial service UUID they advertise rather
   * than by matching DEVICE_NAMES.
   */
  public List<EdgeLocationProvider> getAvailableProviders(Context c, List<EdgeLocationProvider> availableProviders, String providerName) {
    List<EdgeLocationProvider> out = new ArrayList<>();
    BluetoothAdapter adapter = initializeBluetoothAdapter(c);
    if (adapter != null) {
      Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
      /**
       * Iterate through our bonded devices and check to see if there's already
       * a provider for said device. If no provider is found, the bonded device
       * is added to a set of devices that need a new provider
       */
      Set<BluetoothDevice> devicesNeedingWorker = new HashSet<>();
      for (BluetoothDevice device : pairedDevices) {
        BluetoothLocationProvider connectedProvider = null;
        for (EdgeLocationProvider provider : availableProviders) {
          if (provider instanceof BluetoothLocationProvider) {
            BluetoothLocationProvider bluetoothProvider = (BluetoothLocationProvider) provider;
            if (bluetoothProvider.getBluetoothDevice().equals(device)) {
              connectedProvider = bluetoothProvider;
            }
          }
        }
        // If no connected provider was found, add the device to the list of
        // devices needing a connected provider.
        if (connectedProvider == null) {
          devicesNeedingWorker.add(device);
        }
      }

      // For every device in our list named providerName, check whether one of its
      // service UUIDs matches the Bluetooth serial service UUID; if so, reuse the
      // cached provider for that device address or create a new one
      for (BluetoothDevice device : devicesNeedingWorker) {
        // getUuids returns cached service records and can be null when none are known. Such
        // devices get no provider.
        ParcelUuid[] devicServiceIds = device.getUuids();
        if (devicServiceIds != null) {
          for (ParcelUuid deviceServiceId : devicServiceIds) {
            // A device listing the serial UUID more than once is added to the result once.
            if (deviceServiceId.getUuid().equals(UUID.fromString(c.getString(R.string.bluetooth_serial_uuid)))
                    && providerName.equals(device.getName())) {
              String address = device.getAddress();
              // A cached provider keeps the providerName it was created with; providerName is
              // applied only on creation.
              if (mActiveProviders.containsKey(address)) {
                out.add(mActiveProviders.get(address));
              } else {
                try {
                  Constructor con = mProviderClass
                          .getDeclaredConstructor(Context.class, BluetoothDevice.class, String[].class);
                  BluetoothLocationProvider provider = (BluetoothLocationProvider) con.newInstance(c, device, this.DEVICE_NAMES);
                  // Sets the tag carried by each NMEA event sent to JS.
                  provider.setProviderName(providerName);
                  out.add(provider);
                  mActiveProviders.put(address, provider);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              break;
            }
          }
        }
      }
    }

    return out;
  }
}
