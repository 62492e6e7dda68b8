/*
 * Runs a local EdgeServer and a WMS tile view whose URL template has placeholders for the bounds
 * and the size. It then asks for two zoom-1 tiles and checks both the BBOX values the server
 * logged and the images that came back.
 */
package com.valbemex.WMSTilesSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.android.gms.maps.model.Tile;
import com.valbemex.host.EdgeServer;
import com.valbemex.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Each tile is a WMS GetMap image of the tile's bounds in EPSG:3857 metres. */
@RunWith(RobolectricTestRunner.class)
public class WmsOverlayTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static BufferedImage image(Tile tile) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(tile.data));
    }

    @Test
    public void fetchesEachTileForItsBounds() throws Exception {
        // Port 0 lets the server take any free port, read back through port() for the template.
        EdgeServer server = new EdgeServer(0, folder.newFolder(), Collections.<String>emptyList());
        Host host = new Host();
        host.play("view wms TGMapWMSTile {\"urlTemplate\":\"http://127.0.0.1:" + server.port()
                + "/wms?SERVICE=WMS&REQUEST=GetMap&BBOX={minX},{minY},{maxX},{maxY}&WIDTH={width}&HEIGHT={height}\"}");

        // At zoom 1 the world is split into four. Tile 0,0 is the north-west quarter, x from
        // -20037508.34 to 0 and y from 0 to 20037508.34, which is half the spherical Mercator
        // extent.
        Tile topLeft = host.map.getTiles(0, 0, 1).get(0);
        Tile bottomRight = host.map.getTiles(1, 1, 1).get(0);

        // Values come in minX, minY, maxX, maxY order; tile 1,1 is the south-east quarter, the
        // mirror of the first.
        assertEquals(Arrays.asList(
                "edge server: WMS GetMap BBOX=-2.0037508342789244E7,0.0,0.0,2.0037508342789244E7",
                "edge server: WMS GetMap BBOX=0.0,-2.0037508342789244E7,2.0037508342789244E7,0.0"),
                host.lines("edge server: WMS"));
        assertEquals(256, image(topLeft).getWidth());
        assertEquals(256, image(topLeft).getHeight());
        // Different first pixels show that each tile is the image fetched for its own bounds.
        assertNotEquals(image(topLeft).getRGB(0, 0), image(bottomRight).getRGB(0, 0));
        server.stop();
    }
}
