package com.valbemex.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.valbemex.host.EdgeServer;
import com.valbemex.host.Host;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** A requested sync uploads every note and export in the upload folder, and only those. */
@RunWith(RobolectricTestRunner.class)
public class SyncUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadsNotesAndExportsByteForByte() throws Exception {
        File stored = folder.newFolder();
        // A user name as long as many e-mail addresses: its Base64 header is over 76 characters.
        String user = "alice.fieldworker@north-region.survey-operations.example.com";
        EdgeServer server = new EdgeServer(0, stored, Collections.singletonList(user));
        Host host = new Host();
        File upload = new File(host.application.getExternalFilesDir(null), "edgedata/upload");
        upload.mkdirs();
        byte[][] contents = new byte[3][];
        // The upper-case "EDGE" extension is expected to be uploaded too, so the extension match
        // must ignore case.
        String[] names = {"a1.edge", "b2.EDGE", "trip.export"};
        for (int i = 0; i < names.length; i++) {
            // Sizes 3000, 3001 and 3002 with seeds 0, 1 and 2 make every file's content differ.
            contents[i] = new byte[3000 + i];
            new Random(i).nextBytes(contents[i]);
            Files.write(new File(upload, names[i]).toPath(), contents[i]);
        }
        // Neither .edge nor .export, so it must stay on the device.
        Files.write(new File(upload, "readme.txt").toPath(), "not a note".getBytes());

        // The password here is non-empty, unlike in the other sync tests.
        host.play("EdgeSyncUpload.storeUserCredential \"" + user + "\", \"secret\", \"http://127.0.0.1:" + server.port() + "\", \"\"");
        host.play("EdgeSyncUpload.requestSync");
        host.play("sync");

        Set<String> guids = new HashSet<>();
        // Waits for exactly one event per note or export. Each assertion carries the printed line
        // as its message, so a failure shows the whole event.
        for (String line : host.waitFor("event UploadSync", 3, 10000)) {
            JSONObject event = (JSONObject) Host.payload(line);
            assertEquals(line, true, event.getBoolean("Status"));
            guids.add(event.getString("NoteGuid"));
        }
        // A set ignores upload order. For example, "trip.export" gives "trip" and "b2.EDGE" gives
        // "b2".
        assertEquals(new HashSet<>(Arrays.asList("a1", "b2", "trip")), guids);
        for (int i = 0; i < names.length; i++) {
            assertArrayEquals(contents[i], Files.readAllBytes(new File(stored, "notes/" + names[i]).toPath()));
        }
        assertFalse(new File(stored, "notes/readme.txt").exists());
        // Three files were uploaded in one sync, but the user is reported to Crashlytics only
        // once.
        assertEquals(1, host.lines("crashlytics user " + user).size());
        server.stop();
    }
}
