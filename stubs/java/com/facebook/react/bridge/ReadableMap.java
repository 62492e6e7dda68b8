/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

public interface ReadableMap {
    /** Null when the key is missing. */
    String getString(String name);

    double getDouble(String name);

    /** Null when the key is missing. */
    ReadableMap getMap(String name);
}
