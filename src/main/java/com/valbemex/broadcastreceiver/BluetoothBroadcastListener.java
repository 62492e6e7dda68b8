/*
 * Turns bond-state broadcasts into JS events: a device that becomes bonded sends the connected
 * event, and one that goes from bonded to none sends the disconnected event, each with the
 * device's name and address.
 */
package com.valbemex.broadcastreceiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valbemex.redux.EdgeReactModule;
import com.valbemex.utils.Constants;
import com.valbemex.utils.FileUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

/**
 * Tells JS when a Bluetooth device is paired or unpaired, naming it as GpsService lists it.
 */
public class BluetoothBroadcastListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is a static field of EdgeReactModule; while it is null there is nothing to
        // send the event through, so the broadcast is dropped.
        ReactApplicationContext reactContext = EdgeReactModule.reactApplicationContext;
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (reactContext == null || device == null) {
            return;
        }
        // A missing extra reads as ERROR, which matches neither branch, so such an intent sends
        // nothing.
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
        String eventName;
        if (bondState == BluetoothDevice.BOND_BONDED) {
            eventName = Constants.DEVICE_CONNECTED_EVENT;
        } else if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED) {
            eventName = Constants.DEVICE_DISCONNECTED_EVENT;
        } else {
            // Bonding in progress or a bond attempt that failed: nothing changed for JS.
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putString("ModelName", device.getName());
        // The device's Bluetooth hardware address is what goes under SerialNumber.
        params.putString("SerialNumber", device.getAddress());
        FileUtils.sendEvent(reactContext, eventName, params);
    }
}
