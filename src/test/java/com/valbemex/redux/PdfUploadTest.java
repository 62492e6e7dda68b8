package com.valbemex.redux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valbemex.host.EdgeServer;
import com.valbemex.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/** PDFs go to the cloud map service, and each promise resolves with its answer. */
@RunWith(RobolectricTestRunner.class)
public class PdfUploadTest {

    /**
     * Holds the server's storage and the two PDFs, and is emptied after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadsEachPdfAndResolvesWithTheAnswer() throws Exception {
        File stored = folder.newFolder();
        EdgeServer server = new EdgeServer(0, stored, Collections.singletonList("alice"));
        byte[] plan = new byte[4000];
        // Seed 1 gives the same 4000 random bytes on every run, covering every byte value rather
        // than text only.
        new Random(1).nextBytes(plan);
        File first = folder.newFile("plan.pdf");
        Files.write(first.toPath(), plan);
        File second = folder.newFile("site.pdf");
        // "%PDF-1.4" is 8 bytes, which is why the expected reply for site.pdf has size 8.
        Files.write(second.toPath(), "%PDF-1.4".getBytes());
        Host host = new Host();
        host.play("EdgeSyncUpload.storeUserCredential \"alice\", \"\", \"http://127.0.0.1:1\", \"\"");
        host.play("pref cloudUrl http://127.0.0.1:" + server.port() + "/mapservice/");

        host.play("EdgePdfModule.uploadPdf \"" + first.getPath() + "\"");
        host.play("EdgePdfModule.uploadPdf \"file://" + second.getPath() + "\"");

        assertEquals(Arrays.asList("{\"name\":\"plan.pdf\",\"size\":4000}", "{\"name\":\"site.pdf\",\"size\":8}"),
                Arrays.asList(Host.payload(host.lines("resolve EdgePdfModule.uploadPdf").get(0)),
                        Host.payload(host.lines("resolve EdgePdfModule.uploadPdf").get(1))));
        // The map service context stores into the "maps" folder, under the file name without its
        // directory.
        assertArrayEquals(plan, Files.readAllBytes(new File(stored, "maps/plan.pdf").toPath()));
        assertArrayEquals("%PDF-1.4".getBytes(), Files.readAllBytes(new File(stored, "maps/site.pdf").toPath()));
        server.stop();
    }
}
