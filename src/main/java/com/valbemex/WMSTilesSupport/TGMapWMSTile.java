package com.valbemex.WMSTilesSupport;

import com.airbnb.android.react.maps.AirMapUrlTile;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Map tile overlay whose tiles are images from a WMS server, one GetMap request per tile.
 */
public class TGMapWMSTile extends AirMapUrlTile {

    private static final int TILE_SIZE = 256;
    /**
     * Half the width of the EPSG:3857 world in metres; x and y run from minus to plus this value.
     */
    private static final double WORLD_HALF_SIZE = 20037508.342789244;

    private TileOverlay tileOverlay;
    private GoogleMap mapReference;
    private String urlTemplate;
    /**
     * Kept so an overlay added later picks up the value, and applied directly once an overlay
     * exists.
     */
    private float zIndex;

    public TGMapWMSTile(ThemedReactContext context) {
        super(context);
    }

    /**
     * A new template replaces the overlay on the map, so its tiles are fetched again.
     */
    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
        if (mapReference != null) {
            removeFromMap(mapReference);
            addToMap(mapReference);
        }
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (tileOverlay != null) {
            tileOverlay.setZIndex(zIndex);
        }
    }

    /**
     * The overlay is added only when a template is set. The map is remembered anyway, so a later
     * template can add it.
     */
    public void addToMap(GoogleMap map) {
        if (urlTemplate != null && urlTemplate.length() > 0) {
            tileOverlay = map.addTileOverlay(new TileOverlayOptions()
                    .zIndex(zIndex)
                    .tileProvider(new TGMapWMSTileProvider(urlTemplate)));
        }
        this.mapReference = map;
    }

    public void removeFromMap(GoogleMap map) {
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }
    }

    static class TGMapWMSTileProvider extends UrlTileProvider {

        private final String urlTemplate;

        TGMapWMSTileProvider(String urlTemplate) {
            super(TILE_SIZE, TILE_SIZE);
            this.urlTemplate = urlTemplate;
        }

        /**
         * Fills the template with the tile's bounds in EPSG:3857 metres. Tile rows count down from
         * the top, e.g. x=0, y=0 at zoom 1 spans minX=-20037508.34 to maxX=0 and minY=0 to
         * maxY=20037508.34.
         */
        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            double tileSize = 2 * WORLD_HALF_SIZE / Math.pow(2, zoom);
            double minX = -WORLD_HALF_SIZE + x * tileSize;
            double maxY = WORLD_HALF_SIZE - y * tileSize;
            String url = urlTemplate
                    .replace("{minX}", Double.toString(minX))
                    .replace("{minY}", Double.toString(maxY - tileSize))
                    .replace("{maxX}", Double.toString(minX + tileSize))
                    .replace("{maxY}", Double.toString(maxY))
                    .replace("{width}", Integer.toString(TILE_SIZE))
                    .replace("{height}", Integer.toString(TILE_SIZE));
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
