/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {

    /** Orders the view among its siblings. */
    public void setZIndex(T view, float zIndex) {
        view.setZ(zIndex);
    }
}
