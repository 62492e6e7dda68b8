/*
 * Stand-in of the Google Maps renderer (see README): only the members that the app calls. The map
 * keeps the tile overlays added to it and asks their providers for the tiles that it draws.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned where there is no tile: the map draws nothing there. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /** Null means the tile is not available now; the map asks again later. */
    Tile getTile(int x, int y, int zoom);
}
