/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/** A map on a Java collection; it prints as JSON. */
public class JavaOnlyMap extends LinkedHashMap<String, Object> implements WritableMap {

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) get(name)).doubleValue();
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return Arguments.toJson(this);
    }
}
