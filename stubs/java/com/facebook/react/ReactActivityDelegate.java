/*
 * Stand-in of React Native's Java API (see README): only the members that the app calls. The
 * real bridge needs native libraries that load only on a device.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;

public class ReactActivityDelegate {

    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Starts the React instance of the application's host, then the main component with the
     * launch options as its initial props. As on a device, this happens after onCreate returns:
     * until then the native modules do not exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
        final ReactNativeHost host = ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                host.getReactContext();
                Bundle launchOptions = getLaunchOptions();
                System.out.println("start " + mMainComponentName + " "
                        + Arguments.toJson(launchOptions == null ? null : Arguments.fromBundle(launchOptions)));
            }
        });
    }
}
