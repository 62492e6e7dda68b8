/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array on a Java collection; it prints as JSON. */
public class JavaOnlyArray extends ArrayList<Object> implements WritableArray {

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushMap(WritableMap map) {
        add(map);
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
