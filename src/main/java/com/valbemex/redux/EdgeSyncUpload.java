/*
 * Lets React Native store login credentials and a device token in the app's private shared
 * preferences, request a sync, and toggle a static canSync flag. Saving credentials or a token
 * first nulls the cached server API objects. The preference keys written here are userName,
 * password, serverUrl, authCode and deviceToken.
 */
package com.valbemex.redux;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbemex.server.EdgeServerAPI;
import com.valbemex.service.SyncService;
import com.valbemex.utils.AESHelper;
import com.valbemex.utils.AndroidUtils;
import com.valbemex.utils.Constants;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class EdgeSyncUpload extends ReactContextBaseJavaModule {
    private ReactContext reactContext = null;
    /**
     * Static and shared by all instances; storeUserCredential clears it.
     */
    public static EdgeServerAPI edgeCloudServiceAPI = null;

    private SyncService syncService = null;

    /**
     * Starts true and changes only through setCanSync from JS.
     */
    public static boolean canSync = true;
    public EdgeSyncUpload(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        syncService = new SyncService(reactContext);
    }

    /**
     * Store the user credential received from React-Native to Android's Sharedprefrene
     * @param userName
     * @param password
     * @param serverUrl
     * @param authCode
     */
    @ReactMethod
    public void storeUserCredential(String userName, String password, String serverUrl, String authCode){
        //dereferencing the Edge Server API objects so they are recreated with the new credentials
        SyncService.edgeServiceAPI = null;
        edgeCloudServiceAPI = null;
        // Uses the preference file name from AndroidUtils, opened in private mode.
        SharedPreferences sharedPref = reactContext.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userName", userName);
        try {
            // If encryption throws, the password key is not written, so any earlier stored value
            // stays while the user name and URL are still updated.
            editor.putString("password", AESHelper.encrypt(Constants.getAesKey(), password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString("serverUrl", serverUrl);
        // A null or empty auth code leaves any previously stored one in place.
        if (authCode != null && authCode.length() != 0) {
            editor.putString("authCode", authCode);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // with no failure reported to the caller.
        editor.apply();

        //setting fabric user identification
        AndroidUtils.setFabricUserIdentifier(this.reactContext);
    }

    @ReactMethod
    public void storeDeviceToken(String deviceId){
        //dereferencing the Edge Server API object
        SyncService.edgeServiceAPI = null;
        // Unlike storeUserCredential, only the SyncService copy is cleared here;
        // edgeCloudServiceAPI stays as it was.
        SharedPreferences sharedPref = reactContext.getSharedPreferences(AndroidUtils.EDGE_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("deviceToken", deviceId);
        editor.apply();
    }

    @ReactMethod
    public void requestSync(){
        // Nothing happens when no context is held.
        if(reactContext != null) {
            AndroidUtils.triggerSync(reactContext, true);
        }
    }

    @ReactMethod
    public void setCanSync(boolean canSync) {
        EdgeSyncUpload.canSync = canSync;
    }

    @Override
    public String getName() {
        return "EdgeSyncUpload";
    }
}
