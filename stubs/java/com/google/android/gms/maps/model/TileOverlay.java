/*
 * Stand-in of the Google Maps renderer (see README): only the members that the app calls. The map
 * keeps the tile overlays added to it and asks their providers for the tiles that it draws.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> mapOverlays;
    private final TileProvider tileProvider;
    private float zIndex;

    /** Stand-in only: the map creates its overlays into its own list of them. */
    public TileOverlay(List<TileOverlay> mapOverlays, TileOverlayOptions options) {
        this.mapOverlays = mapOverlays;
        this.tileProvider = options.getTileProvider();
        this.zIndex = options.getZIndex();
        mapOverlays.add(this);
    }

    public void remove() {
        mapOverlays.remove(this);
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /** Stand-in only: how the renderer gets a tile of this overlay. */
    public Tile getTile(int x, int y, int zoom) {
        return tileProvider.getTile(x, y, zoom);
    }
}
