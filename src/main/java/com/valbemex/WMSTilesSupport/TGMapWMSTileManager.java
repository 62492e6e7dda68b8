/*
 * Creates the TGMapWMSTile views that JS declares and passes each of their two props straight on
 * to the view, which adds, refreshes or restyles its tile overlay.
 */
package com.valbemex.WMSTilesSupport;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class TGMapWMSTileManager extends ViewGroupManager<TGMapWMSTile> {

    public TGMapWMSTileManager(ReactApplicationContext reactContext) {
        super();
    }

    @Override
    protected TGMapWMSTile createViewInstance(ThemedReactContext context) {
        return new TGMapWMSTile(context);
    }

    /**
     * A new template makes the view remove and re-add its overlay, so every tile is fetched again.
     */
    @ReactProp(name = "urlTemplate")
    public void setUrlTemplate(TGMapWMSTile view, String urlTemplate) {
        view.setUrlTemplate(urlTemplate);
    }

    /**
     * When JS gives no zIndex, the view gets -1.
     */
    @Override
    @ReactProp(name = "zIndex", defaultFloat = -1.0f)
    public void setZIndex(TGMapWMSTile view, float zIndex) {
        view.setZIndex(zIndex);
    }

    @Override
    public String getName() {
        // This is the name JS uses to look up the native component, so it must match there.
        return "TGMapWMSTile";
    }
}
