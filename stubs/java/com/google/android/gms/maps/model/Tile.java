/*
 * Stand-in of the Google Maps renderer (see README): only the members that the app calls. The map
 * keeps the tile overlays added to it and asks their providers for the tiles that it draws.
 */
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
