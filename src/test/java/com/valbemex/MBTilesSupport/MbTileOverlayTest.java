/*
 * Checks the MBTiles tile layer. It writes SQLite MBTiles files holding the sixteen zoom-2 PNG
 * tiles, each split into four quadrants of distinct colours, then opens them through Host view and
 * props commands and asks the map for tiles. Stored tiles must come back byte for byte, with the
 * bottom-up row order flipped. At zooms 3 to 5 a tile must be cut from its zoom-2 parent and
 * scaled to 256 pixels, and zoom 6 gives NO_TILE. A second test checks that a bundled asset file
 * is copied into files storage only once.
 */
package com.valbemex.MBTilesSupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Tiles read from MBTiles files, rows flipped, overzoomed up to three levels. */
@RunWith(RobolectricTestRunner.class)
public class MbTileOverlayTest {

    /** Quadrant q (0 top left, 1 top right, 2 bottom left, 3 bottom right) of tile x, y. */
    private static int colour(int x, int y, int q) {
        // Red is 40 per column plus 10 per quadrant and green is 40 per row, so every quadrant on
        // the grid has its own colour; for x=1, y=0, q=3 it is (70, 0, 200). Alpha is masked off
        // so the value compares directly with pixels read back.
        return new Color(40 * x + 10 * q, 40 * y, 200).getRGB() & 0xFFFFFF;
    }

    private static byte[] tile(int x, int y) throws Exception {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        for (int q = 0; q < 4; q++) {
            graphics.setColor(new Color(colour(x, y, q)));
            // q % 2 picks the column half and q / 2 the row half, so q=3 fills the 128-pixel
            // square at 128,128.
            graphics.fillRect(q % 2 * 128, q / 2 * 128, 128, 128);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the colours read back exactly and the pixel checks can use equality.
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** An MBTiles file with the sixteen zoom-2 tiles, rows stored bottom-up. */
    private static void mbTiles(File file, int xOffset) throws Exception {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                // MBTiles rows count from the bottom, so map row y is stored as row 3 - y. xOffset
                // shifts only the drawn content, so two files at the same coordinates hold
                // different images: with offset 2, column 1 holds tile(3, y).
                db.execSQL("INSERT INTO tiles VALUES (2, ?, ?, ?)", new Object[] {x, 3 - y, tile(x + xOffset, y)});
            }
        }
        db.close();
    }

    private static Tile only(List<Tile> tiles) {
        assertEquals(1, tiles.size());
        return tiles.get(0);
    }

    private static int pixel(Tile tile, int px, int py) throws Exception {
        assertEquals(256, tile.width);
        // The bytes are decoded as well, so the test checks a real 256-pixel image and not only
        // the width field.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(tile.data));
        assertEquals(256, image.getWidth());
        return image.getRGB(px, py) & 0xFFFFFF;
    }

    @Test
    public void drawsStoredTilesAndOverzoomsTheirParents() throws Exception {
        Host host = new Host();
        mbTiles(new File(host.application.getFilesDir(), "maps/world.mbtiles"), 0);
        mbTiles(new File(host.application.getFilesDir(), "maps/other.mbtiles"), 2);
        host.play("view world TGMapMBTile {\"mbTileFile\":\"world\"}");

        // Row y=0 of the map is stored as row 3.
        assertArrayEquals(tile(1, 0), only(host.map.getTiles(1, 0, 2)).data);
        // Tile 2,3 is stored as row 0, the other end of the flip.
        assertArrayEquals(tile(2, 3), only(host.map.getTiles(2, 3, 2)).data);
        // Zoom 3, x=3, y=1: the bottom right quarter of tile 1, 0.
        Tile child = only(host.map.getTiles(3, 1, 3));
        // Opposite corners of the child both show quadrant 3, so the whole tile is that one
        // quadrant scaled up.
        assertEquals(colour(1, 0, 3), pixel(child, 0, 0));
        assertEquals(colour(1, 0, 3), pixel(child, 255, 255));
        // Zoom 4, x=13, y=4: the 64-pixel square at 64, 0 of tile 3, 1.
        child = only(host.map.getTiles(13, 4, 4));
        // 13 = 3*4 + 1 and 4 = 1*4 + 0, so the parent is tile 3,1 and the 64-pixel square starts
        // at 1*64, 0*64. That square lies inside quadrant 0.
        assertEquals(colour(3, 1, 0), pixel(child, 0, 0));
        assertEquals(colour(3, 1, 0), pixel(child, 255, 255));
        // Zoom 5 is three levels down: 1 = 0*8 + 1 and 31 = 3*8 + 7, so the parent is tile 0,3 and
        // the 32-pixel square sits at 32,224, inside quadrant 2. Pixel 128,128 is the centre of
        // that square scaled up.
        assertEquals(colour(0, 3, 2), pixel(only(host.map.getTiles(1, 31, 5)), 128, 128));
        // Zoom 6 would be four levels below the stored zoom 2, one more than is overzoomed.
        assertSame(TileProvider.NO_TILE, only(host.map.getTiles(0, 0, 6)));

        // Changing the file through props switches the tiles: column 1 of other holds tile(3, 0).
        host.play("props world {\"mbTileFile\":\"other\"}");
        assertArrayEquals(tile(3, 0), only(host.map.getTiles(1, 0, 2)).data);
        // A view added to the map before its file is set shows the file once it is.
        host.play("view late TGMapMBTile {\"zIndex\":2}");
        host.play("props late {\"mbTileFile\":\"world\"}");
        // Two tiles come back: one from world, now showing other, and one from late, now showing
        // world.
        assertEquals(2, host.map.getTiles(1, 0, 2).size());
    }

    @Test
    public void copiesABundledFileOnce() throws Exception {
        Host host = new Host();
        // The bundled name is looked up in the assets and copied to mbtiles/basemap.mbtiles under
        // files storage, as checked below.
        host.play("view base TGMapMBTile {\"bundledMbTileFile\":\"basemap\",\"zIndex\":1}");

        File copy = new File(host.application.getFilesDir(), "mbtiles/basemap.mbtiles");
        try (InputStream asset = host.application.getAssets().open("basemap.mbtiles")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        assertEquals(256, only(host.map.getTiles(0, 0, 0)).width);
        // Setting a known modification time lets the second view show whether the copy was
        // rewritten: an unchanged time means the existing file was used.
        copy.setLastModified(1000000000L);
        host.play("view again TGMapMBTile {\"bundledMbTileFile\":\"basemap\"}");
        assertEquals(1000000000L, copy.lastModified());
        // Both views give a tile for the same coordinates.
        assertEquals(2, host.map.getTiles(0, 0, 0).size());
    }
}
