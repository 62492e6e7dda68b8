/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putMap(String key, WritableMap value);
}
