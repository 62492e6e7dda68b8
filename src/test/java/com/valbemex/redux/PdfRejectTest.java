/*
 * Starts an EdgeServer, stores a credential and points cloudUrl at the server, then uploads a PDF
 * that does not exist and, after stopping the server, one that does. Both uploads must reject with
 * the error's message, and no resolve may appear.
 */
package com.valbemex.redux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbemex.host.EdgeServer;
import com.valbemex.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** A missing PDF or a stopped service rejects the promise with the error's message. */
@RunWith(RobolectricTestRunner.class)
public class PdfRejectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rejectsAMissingFileAndAStoppedService() throws Exception {
        // The one user the server is given matches the credential stored below.
        EdgeServer server = new EdgeServer(0, folder.newFolder(), Collections.singletonList("alice"));
        File pdf = folder.newFile("plan.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        Host host = new Host();
        host.play("EdgeSyncUpload.storeUserCredential \"alice\", \"\", \"\", \"\"");
        host.play("pref cloudUrl http://127.0.0.1:" + server.port() + "/mapservice/");

        // This upload fails on the missing file, which the first rejection's message names.
        host.play("EdgePdfModule.uploadPdf \"" + folder.getRoot() + "/missing.pdf\"");
        // Stopping the server before the second upload makes its connection fail; the check below
        // accepts either form of that message.
        server.stop();
        host.play("EdgePdfModule.uploadPdf \"" + pdf.getPath() + "\"");

        List<String> rejections = host.lines("reject EdgePdfModule.uploadPdf");
        assertEquals(2, rejections.size());
        assertTrue(rejections.get(0), rejections.get(0).contains("missing.pdf (No such file or directory)"));
        // The rejection text is passed as the assertion message, so a failure shows what was
        // actually received.
        assertTrue(rejections.get(1), rejections.get(1).matches(".*: (Connection refused|Failed to connect to .*)"));
        assertTrue(host.lines("resolve").isEmpty());
    }
}
