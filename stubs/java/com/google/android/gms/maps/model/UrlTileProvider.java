/*
 * Stand-in of the Google Maps renderer (see README): only the members that the app calls. The map
 * keeps the tile overlays added to it and asks their providers for the tiles that it draws.
 */
package com.google.android.gms.maps.model;

import java.io.InputStream;
import java.net.URL;

/** A tile provider that fetches each tile's image from the URL that getTileUrl gives. */
public abstract class UrlTileProvider implements TileProvider {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try (InputStream in = url.openStream()) {
            return new Tile(width, height, in.readAllBytes());
        } catch (Exception e) {
            return null;
        }
    }
}
