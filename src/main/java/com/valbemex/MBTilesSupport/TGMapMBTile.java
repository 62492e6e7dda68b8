/*
 * Map tile layer that serves tiles from a local MBTiles SQLite database instead of URLs. Setting
 * either file prop resolves a database path, opens it read-only and wraps it in the inner
 * TileProvider. If a map is already attached, the overlay is removed and added again. A bundled
 * asset, copied out by MBTileBundleHelper, takes precedence over a file in files/maps. addToMap
 * builds options lazily and adds an overlay only when a provider exists. Tiles missing at the
 * requested zoom are built from a parent tile up to three levels coarser by cropping and
 * upscaling.
 */
package com.valbemex.MBTilesSupport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.android.react.maps.AirMapUrlTile;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class TGMapMBTile extends AirMapUrlTile {

    private TileOverlay tileOverlay;
    private TileOverlayOptions tileOverlayOptions;
    private TGMapMBTileProvider tileProvider;
    private GoogleMap mapReference;
    ThemedReactContext mContext;
    private String mbTileFile;
    private String bundledMbTileFile;
    /**
     * Kept so that options built later start with it, and pushed straight to the overlay once one
     * exists.
     */
    private float zIndex; //used prior to tileOverlay being instantiated

    public TGMapMBTile(ThemedReactContext context) {
        super(context);
        mContext = context;
    }


    public TileOverlayOptions getTileOverlayOptions() {
        if (tileOverlayOptions==null){
            tileOverlayOptions= createMBTileOverlayOptions();
        }
        return tileOverlayOptions;
    }

    public void setZIndex(float zIndex) {
        this.zIndex=zIndex;
        if(tileOverlay!=null) {
            tileOverlay.setZIndex(zIndex);
        }
    }

    public void setMbTileFile(String mbTileFile) {
        this.mbTileFile=mbTileFile;
        this.refreshOverlay();
    }

    public void setBundledMbTileFile(String mbTileFile) {
        this.bundledMbTileFile=mbTileFile;
        this.refreshOverlay();
    }

    private void refreshOverlay(){
        updateTileProvider();
        if(mapReference!=null ) {
            if(tileOverlay!=null) {
                this.tileOverlay.remove();
            }
            // Cleared so addToMap rebuilds options instead of reusing the old provider, or
            // options cached without one before a file was set.
            tileOverlayOptions=null;
            this.addToMap(mapReference);
        }

    }

    public void addToMap(GoogleMap map){
        TileOverlayOptions options = this.getTileOverlayOptions();
        if (options != null) {
            // Without a provider no overlay is added, but the map is still remembered below so a
            // later file setter can add it.
            if (options.getTileProvider() != null) {
                this.tileOverlay = map.addTileOverlay(options);
            }
        }
        // refreshOverlay re-adds the overlay through this reference when a file prop arrives after
        // the map is attached.
        this.mapReference =map;


    }

    public void removeFromMap(GoogleMap map){
        if (tileOverlay != null)
            tileOverlay.remove();


    }

    // Opens the mbtiles database and creates a tile provider for it.
    private void updateTileProvider(){
        String mBTilePath = this.getMbTileDbLocation();
        // An empty path, meaning no file prop is set, or a failed open leaves any earlier provider
        // in place.
        if(mBTilePath != null && mBTilePath.length()>0) {
            File tileDb = new File(mBTilePath);
            try {
                System.out.println("Trying to open mbtiles file at: " + mBTilePath);
                SQLiteDatabase db = SQLiteDatabase.openDatabase(tileDb.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                this.tileProvider = new TGMapMBTileProvider(db);
            } catch (Exception e) {
                System.out.println("Could not open the mbtiles database listed above");
            }

        }
    }

    private TileOverlayOptions createMBTileOverlayOptions(){
        TileOverlayOptions options = new TileOverlayOptions();
        options.zIndex(this.zIndex);

        // Opens the database again, replacing the provider set by any earlier call.
        this.updateTileProvider();
        if(this.tileProvider!=null) {
            options.tileProvider(tileProvider);
        }

        return options;
    }


    private String getMbTileDbLocation(){
        String path="";
        // The bundled file wins whenever it is non-empty, even if mbTileFile is also set.
        if(this.bundledMbTileFile!=null && bundledMbTileFile.length()>0) {
            int mbtilesFileID = mContext.getResources().getIdentifier(this.bundledMbTileFile, "raw", mContext.getPackageName());
            MBTileBundleHelper bbh = new MBTileBundleHelper(mContext);
            path = bbh.getMBTilePath(this.bundledMbTileFile);

        } else if(mbTileFile!=null && mbTileFile.length()>0) {
            // Example: "city" resolves to the app data dir + "/files/maps/city.mbtiles"; this file
            // is not checked for existence here.
            path = mContext.getApplicationInfo().dataDir + "/files/maps/" + mbTileFile + ".mbtiles";
        }
        return path;
    }

    class TGMapMBTileProvider implements TileProvider {

        /**
         * The crop arithmetic below assumes every stored tile decodes to 256 by 256 pixels.
         */
        private final int TILE_WIDTH = 256;
        private final int TILE_HEIGHT = 256;

        private String _mbTileFile;
        private SQLiteDatabase mDb;

        // create tile provider from db instance
        public TGMapMBTileProvider(SQLiteDatabase db) {
            this.mDb = db;
        }

        public TGMapMBTileProvider(String _mbTileFile) {
            this._mbTileFile = _mbTileFile;
        }

        @Override
        public Tile getTile(int x, int y, int zoom) {

            /*
                Overzoom: if no tile exists at the requested zoom level, step back
                up to three zoom levels until a parent tile is found in the db,
                then crop and scale the matching part of it.
             */

            return this.getOverzoomedTile(x,y,zoom,0);

        }

        public Tile getOverzoomedTile(int x, int y, int zoom, int zoomOffset) {
            // Offsets 0 to 3 are tried, so a parent tile at most 8 times coarser is used; beyond
            // that, the map gets NO_TILE.
            if (zoomOffset > 3) {
                return NO_TILE;
            }
            // Example: x=13, y=6, zoom 12 with offset 2 gives factor 4, parent (3,1) at zoom 10,
            // and sub-tile offsets (1,2) within it.
            int zoomFactor = (int) Math.pow(2, zoomOffset);

            int xnew = x / zoomFactor;
            int ynew = y / zoomFactor;

            byte[] b = getTileFromDB(xnew, ynew, zoom - zoomOffset);
            if (b != null && b.length > 0) {
                if (zoomOffset > 0) {
                    int imgOffsetX = x - xnew * zoomFactor;
                    int imgOffsetY = y - ynew * zoomFactor;
                    byte[] srcImg = this.scaleAndShiftByteArrayImage(b, zoomFactor, imgOffsetX, imgOffsetY);
                    return new Tile(TILE_WIDTH, TILE_HEIGHT, srcImg);
                }
                else
                    return new Tile(TILE_WIDTH, TILE_HEIGHT, b);

            } else {
                return getOverzoomedTile(x, y, zoom, zoomOffset+1);
            }
        }

        private byte[] scaleAndShiftByteArrayImage(byte[] image, int zoomFactor, int offsetX, int offsetY) {
            Bitmap bitmapFromByteArray = BitmapFactory.decodeByteArray(image, 0, image.length);
            // With factor 4 and offsets (1,2), the crop starts at pixel (64,128) and is 64 by 64,
            // then is scaled back up to a full tile.
            Bitmap croppedBitmap = Bitmap.createBitmap(
                    bitmapFromByteArray,
                     TILE_WIDTH * offsetX / zoomFactor,
                    TILE_HEIGHT * offsetY / zoomFactor,
                    TILE_WIDTH / zoomFactor,
                    TILE_HEIGHT / zoomFactor
            );
            // Filtering is off, so upscaled pixels are replicated rather than smoothed.
            Bitmap b = Bitmap.createScaledBitmap(croppedBitmap, TILE_WIDTH, TILE_HEIGHT, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The result is always PNG regardless of the stored tile format; the quality argument
            // is ignored for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return stream.toByteArray();
        }



        private byte[] getTileFromDB(int x, int y, int zoom) {

            // Flip y coordinate because all tile layers have origin at top left.
            // mbtiles have origin at bottom left, so y must be flipped
            double yd = y;
            // Example: at zoom 2 there are 4 rows, so map row 0 becomes MBTiles row 3.
            yd = (Math.pow(2, zoom) - 1) - yd;

            String[] columns = { "tile_data" };
            String[] selectionArgs = new String[] { Integer.toString(x),  Double.toString(yd), Integer.toString(zoom)};
            Cursor c = mDb.query("tiles", columns, "tile_column=? and tile_row=? and zoom_level=?",
                    selectionArgs, null, null, null);

            // Only the first matching row is used.
            if (c.getCount() != 0) {
                c.moveToFirst();
                byte[] blob = c.getBlob(0);
                c.close();
                return blob;
            } else {
                c.close();
                return null;
            }
        }


    }

}
