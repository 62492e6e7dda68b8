/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {

    /** Sends each event to JS; here JS is this process's output, one line an event. */
    private static final DeviceEventManagerModule.RCTDeviceEventEmitter EVENT_EMITTER =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    System.out.println("event " + eventName + " " + Arguments.toJson(data));
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    /** The only JS module that the app uses is the device event emitter. */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(EVENT_EMITTER);
    }
}
