/*
 * Checks what is set up once Host has started the app. JS gets a single start line with the
 * version name, Crashlytics is enabled, and a receiver for Bluetooth bond changes is registered.
 * The notebook database is copied into the app's own Downloads directory and not the shared one. A
 * raster asset is already copied and is not overwritten when the app resumes again.
 */
package com.valbemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Environment;

import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/** The start, and the raster support files copied on resume. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheComponentAndSetsUpTheApp() throws Exception {
        // The database is planted before Host starts, so the copy made at start can be compared
        // byte for byte.
        File database = new File(Environment.getDataDirectory(), "data/com.valbemex/databases/EdgeDatabase.db");
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), "notebooks".getBytes());

        Host host = new Host();

        // Exactly one start line, carrying the version name.
        assertEquals(Collections.singletonList("start ValbeMex {\"versionName\":\"1.0\"}"), host.lines("start "));
        assertEquals(1, host.lines("fabric Crashlytics (CrashlyticsCore disabled=false)").size());
        assertTrue(shadowOf(host.application).hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)));
        File copy = new File(host.application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "EdgeDatabase.db");
        assertArrayEquals("notebooks".getBytes(), Files.readAllBytes(copy.toPath()));
        // The shared public Downloads directory must not receive a copy.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "EdgeDatabase.db").exists());
    }

    @Test
    public void copiesEachRasterAssetOnce() throws Exception {
        Host host = new Host();
        // The asset under rasters/ is copied to rasters/assets/ inside the app's Documents
        // directory.
        File copy = new File(host.application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "rasters/assets/EPSG3857.prj");
        try (InputStream asset = host.application.getAssets().open("rasters/EPSG3857.prj")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        // Editing the copy and then resuming shows that a file already present is kept rather than
        // copied again.
        Files.write(copy.toPath(), "edited".getBytes());
        host.play("resume");
        assertEquals("edited", new String(Files.readAllBytes(copy.toPath())));
    }
}
