/*
 * Registers the app's native parts with React Native: four native modules and two map tile view
 * managers. Each call to createNativeModules builds fresh module instances from the given context.
 */
package com.valbemex.redux;

import com.valbemex.MBTilesSupport.TGMapMBTileManager;
import com.valbemex.WMSTilesSupport.TGMapWMSTileManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EdgeReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // EdgeReactModule and EdgeGpsModule keep only the first context any instance receives in a
        // static field, so instances from a later call still use that first context.
        modules.add(new EdgeReactModule(reactContext));
        modules.add(new EdgeGpsModule(reactContext));
        modules.add(new EdgeSyncUpload(reactContext));
        modules.add(new EdgePdfModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new TGMapMBTileManager(reactContext),
                new TGMapWMSTileManager(reactContext)
        );
    }
}
