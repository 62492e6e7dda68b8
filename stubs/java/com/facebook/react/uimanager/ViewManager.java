/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * Calls the @ReactProp setter of each prop given; a null float prop gets the setter's
     * defaultFloat.
     */
    public void updateProperties(T view, Map<String, Object> props) throws Exception {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method setter : getClass().getMethods()) {
                ReactProp reactProp = setter.getAnnotation(ReactProp.class);
                if (reactProp != null && !setter.isBridge() && reactProp.name().equals(prop.getKey())) {
                    Object value = prop.getValue();
                    if (setter.getParameterTypes()[1] == float.class) {
                        value = value == null ? reactProp.defaultFloat() : ((Number) value).floatValue();
                    }
                    setter.invoke(this, view, value);
                }
            }
        }
    }
}
