/*
 * Stand-in of the Google Maps renderer (see README): only the members that the app calls. The map
 * keeps the tile overlays added to it and asks their providers for the tiles that it draws.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    private final List<TileOverlay> tileOverlays = new CopyOnWriteArrayList<>();

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(tileOverlays, options);
    }

    /**
     * Stand-in only: the tiles that the map draws at x, y and zoom, one from each overlay, lowest
     * z-index first.
     */
    public List<Tile> getTiles(int x, int y, int zoom) {
        List<TileOverlay> overlays = new ArrayList<>(tileOverlays);
        overlays.sort(Comparator.comparingDouble(TileOverlay::getZIndex));
        List<Tile> tiles = new ArrayList<>();
        for (TileOverlay overlay : overlays) {
            tiles.add(overlay.getTile(x, y, zoom));
        }
        return tiles;
    }
}
