/*
 * React Native view manager that exposes TGMapMBTile to JavaScript under the name "TGMapMBTile".
 * It creates one view per element and forwards the mbTileFile, bundledMbTileFile and zIndex props
 * to that view's setters.
 */
package com.valbemex.MBTilesSupport;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class TGMapMBTileManager extends ViewGroupManager<TGMapMBTile> {

    /**
     * Filled in once by the constructor, from the real display size on API 17 and later.
     */
    private DisplayMetrics metrics;

    public TGMapMBTileManager(ReactApplicationContext reactContext) {
        super();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // only available for API >= 17
            metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) reactContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // use old way
            metrics = reactContext.getResources().getDisplayMetrics();
        }
    }



    @Override
    protected TGMapMBTile createViewInstance(ThemedReactContext context) {
        return new TGMapMBTile(context);
    }

    @ReactProp(name = "mbTileFile")
    public void setMbTileFile(TGMapMBTile view, String mbTileFile) {
        view.setMbTileFile(mbTileFile);
    }

    @ReactProp(name = "bundledMbTileFile")
    public void setBundledMbTileFile(TGMapMBTile view, String mbTileFile) {
        view.setBundledMbTileFile(mbTileFile);
    }

    @Override
    @ReactProp(name = "zIndex", defaultFloat = -1.0f)
    public void setZIndex(TGMapMBTile view, float zIndex) {
        view.setZIndex(zIndex);
    }

    @Override
    public String getName() {
        return "TGMapMBTile";
    }
}
