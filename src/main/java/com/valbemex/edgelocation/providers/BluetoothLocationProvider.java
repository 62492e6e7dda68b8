package com.valbemex.edgelocation.providers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.valbemex.edgelocation.EdgeLocationSource;
import com.valbemex.enums.GPSType;
import com.valbemex.redux.EdgeReactModule;
import com.valbemex.utils.Constants;
import com.valbemex.utils.FileUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.UUID;

/**
 * NMEA Provider
 *
 * NOTE: in your manifest you'll need the following:
 * <uses-permission android:name="android.permission.BLUETOOTH"></uses-permission>
 * <uses-permission android:name="android.permission.BLUETOOTH_ADMIN"></uses-permission>
 * <uses-feature android:name="android.hardware.bluetooth" android:required="true"></uses-feature>
 */
public abstract class  BluetoothLocationProvider extends EdgeLocationProvider {

	/**
	 * Static, so this class shows the enable-Bluetooth prompt at most once per process, even if
	 * the user declines.
	 */
	private static boolean bluetoothRequested = false;
	double UERE = 3.9;
	String PROVIDER_NAME="Generic Bluetooth";
	String[] DEVICE_NAMES = new String[] {"Bluetooth GPS"};
	BluetoothDevice mDevice = null;
	private final Context mContext;
	private BluetoothSocket mBluetoothSocket;
	private InputStream mNMEAStream = null;
	private int mUpdateRate = 10000;
	private String providerName;

	public BluetoothLocationProvider(Context c, BluetoothDevice b) {
		this.mContext = c;
		mDevice = b;
	}

	public BluetoothDevice getBluetoothDevice(){
		return mDevice;
	}

	/**
	 * Blocks the calling thread, reading NMEA lines until the device closes the stream or an error
	 * occurs, then always closes the connection. The line rate is set by the device, not by
	 * updateRate.
	 */
	public void beginLocationUpdates(int updateRate) {
		try {
			mUpdateRate = Math.max(updateRate, 1000);
			// Connects over RFCOMM using the serial port service UUID.
			mBluetoothSocket = mDevice
					.createRfcommSocketToServiceRecord(UUID
							.fromString("00001101-0000-1000-8000-00805F9B34FB"));

			mBluetoothSocket.connect();
			mNMEAStream = mBluetoothSocket.getInputStream();
			InputStreamReader isr = new InputStreamReader(mNMEAStream);
			BufferedReader reader = new BufferedReader(isr);
			String line;
			while ((line = reader.readLine()) != null) {
				sendNMEAStreamToJs(providerName, line);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		endLocationUpdates();
	}

	@Override
	public void endLocationUpdates() {
		try {
			if (mNMEAStream != null) {
				mNMEAStream.close();
			}
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets a <code>BluetoothAdapter</code> to be used when requesting active
	 * bluetooth connections.
	 *
	 * @returns bluetooth adapter, or null if it's not supported
	 */

	private static BluetoothAdapter initializeBluetoothAdapter(Context c) {
		// Check to make sure bluetooth exists on this device
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return null;
		}

		// If bluetooth isn't currently enabled, then go through the motions to
		// enable it
		if (!adapter.isEnabled() && !bluetoothRequested) {
			// Set before launching so repeated availability checks do not reopen the prompt. The
			// adapter is returned even while it is still disabled.
			bluetoothRequested = true;
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Needed to start an activity from a non-Activity context.
			enableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(enableIntent);
		}
		return adapter;
	}

	/**
	 * Checks to see if there is an active bonded device with a matching name in
	 * DEVICE_NAMES.
	 */
	@Override
	public boolean isAvailable() {

		BluetoothAdapter adapter = initializeBluetoothAdapter(mContext);
		if (adapter != null) {
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			// If there are paired devices
			boolean isAvailable = false;
			if (pairedDevices.size() > 0) {
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					String name = device.getName();
					for (String deviceName : DEVICE_NAMES) {
						// Case-insensitive substring match, e.g. a device named "My Bluetooth GPS
						// 2" matches "Bluetooth GPS".
						if (name != null && name.toLowerCase().contains(
								deviceName.toLowerCase())) {
							isAvailable = true;
						}
					}
				}
			}
			return isAvailable;
		} else {
			return false;
		}
	}

	/**
	 * Generates the source for this provider. Subclasses can override
	 * PROVIDER_NAME to get a different source description
	 *
	 * @see com.valbemex.edgelocation.EdgeLocationSource
	 */
	@Override
	public EdgeLocationSource getSource() {
		EdgeLocationSource source = new EdgeLocationSource();
		source.setGpsType(GPSType.others);
		// Falls back to e.g. "Generic Bluetooth GPS Device" when the device name is unavailable.
		String deviceName = mDevice.getName();
		if(deviceName != null)
			source.setProviderDesc(deviceName);
		else
			source.setProviderDesc(PROVIDER_NAME + " GPS Device");
		return source;
	}

	@Override
	public void setUpdateRate(int mUpdateRate) {
		this.mUpdateRate = mUpdateRate;
	}

	@Override
	public void run() {
		System.out.println("run method start");
		beginLocationUpdates(mUpdateRate);
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * Each raw sentence is forwarded unparsed, tagged with the given provider name (here the one
	 * from setProviderName). It is dropped when no React context is set.
	 */
	static void sendNMEAStreamToJs(String providerName, String line) {
		WritableMap params = Arguments.createMap();
		params.putString("GPS", providerName);
		params.putString("NMEASentence", line);
		ReactApplicationContext mContext = EdgeReactModule.reactApplicationContext;
		if (mContext != null) {
			FileUtils.sendEvent(mContext, Constants.LOCATION_UPDATE_EVENT, params);
		}
	}
}
