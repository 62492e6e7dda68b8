/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import org.json.JSONArray;

import java.util.Collections;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /** Stand-in only: a value as the bridge hands it to JS, written as JSON. */
    public static String toJson(Object value) {
        String array = new JSONArray(Collections.singletonList(value)).toString();
        return array.substring(1, array.length() - 1);
    }
}
