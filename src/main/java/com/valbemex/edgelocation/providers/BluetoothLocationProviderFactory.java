package com.valbemex.edgelocation.providers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Factory object that returns a list of BluetoothLocationProvider objects.
 * 
 * NOTE: in your manifest you'll need the following:
 * <uses-permission
 * android:name="android.permission.BLUETOOTH"></uses-permission>
 * <uses-permission
 * android:name="android.permission.BLUETOOTH_ADMIN"></uses-permission>
 * <uses-feature android:name="android.hardware.bluetooth"
 * android:required="true"></uses-feature>
 */
public class BluetoothLocationProviderFactory {
	/**
	 * Tracks the enable prompt separately from the flag in BluetoothLocationProvider, so each
	 * class may prompt once per process.
	 */
	private static boolean bluetoothRequested = false;
	Class mProviderClass = null;
	String[] DEVICE_NAMES = null;
	/**
	 * Keyed by device address, so bonded devices sharing a name each have their own provider.
	 */
	Map<String, BluetoothLocationProvider> mActiveProviders = null;

	/**
	 * Subclasses must set DEVICE_NAMES and mProviderClass before getAvailableProviders is called.
	 */
	BluetoothLocationProviderFactory() {
		super();
		mActiveProviders = new HashMap<String, BluetoothLocationProvider>(2);
	}

	/**
	 * Gets a BluetoothAdapter to be used when requesting active bluetooth
	 * connections
	 *
	 * @param c
	 *            - context to be used during initialization
	 * @return a BluetoothAdapter, or null if one isn't available
	 */
	public static BluetoothAdapter initializeBluetoothAdapter(Context c) {
		// Check to make sure bluetooth exists on this device
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}

		// If bluetooth isn't currently enabled, then go through the motions to
		// enable it
		if (!adapter.isEnabled() && !bluetoothRequested) {
			bluetoothRequested = true;
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(enableIntent);
		}
		return adapter;
	}

	/**
	 * Creates a list of providers for those bonded devices whose names match
	 * one of DEVICE_NAMES
	 *
	 * @param c
	 *            - context
	 * @return A list of available providers
	 */
	public List<BluetoothLocationProvider> getAvailableProviders(Context c) {
		List<BluetoothLocationProvider> out = new ArrayList<BluetoothLocationProvider>();
		BluetoothAdapter adapter = initializeBluetoothAdapter(c);
		if (adapter != null) {
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

			// If there are paired devices
			if (pairedDevices.size() > 0) {
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					String name = device.getName();
					for (String deviceName : this.DEVICE_NAMES) {
						if (name != null && name.toLowerCase().contains(
								deviceName.toLowerCase())) {
							// A device matching several DEVICE_NAMES entries is added to the
							// result once per match.
							if (mActiveProviders.containsKey(device.getAddress())) {
								out.add(mActiveProviders.get(device.getAddress()));
							} else {
								try {
									// mProviderClass must declare a (Context, BluetoothDevice,
									// String[]) constructor. If lookup or construction fails, the
									// device is skipped.
									Constructor con = mProviderClass
											.getDeclaredConstructor(Context.class,
													BluetoothDevice.class,
													String[].class);
									BluetoothLocationProvider provider = (BluetoothLocationProvider) con
											.newInstance(c, device,
													this.DEVICE_NAMES);
									out.add(provider);
									mActiveProviders.put(device.getAddress(),
											provider);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					}
				}
			}
		}
		return out;
	}
}
