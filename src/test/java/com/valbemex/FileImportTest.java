/*
 * Checks through the Host harness that files opened with the app are copied into its external
 * cache and announced to JS as OpenInLicense events whose payload is the copy's path. The first
 * test opens three files after JS has loaded and expects only the .gpkg and .lic files to be
 * copied and reported, in the order they were opened. The second opens a file before the jsLoaded
 * signal and expects its event to be held until that signal, then sent once even though the signal
 * arrives twice.
 */
package com.valbemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbemex.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Files opened with the app, and one held until JS has loaded. */
@RunWith(RobolectricTestRunner.class)
public class FileImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the content into a new file in the temporary folder, which JUnit removes after each
     * test; newFile fails on a name already taken, so every call in a test needs its own name.
     */
    private File file(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void copiesFilesOfTheAppsTypesToTheCacheAndTellsJs() throws Exception {
        File map = file("map.gpkg", "geopackage");
        File license = file("site.lic", "license");
        File notes = file("notes.txt", "text");
        Host host = new Host();
        // JS is marked loaded before any open, so the events below are expected straight away
        // rather than held.
        host.play("DiskUtility.jsLoaded");

        // The map arrives as a downloads-provider content URI and the license as a file URI, so
        // both forms are covered; the .txt file is a type the app must not take.
        host.play("open content://com.android.providers.downloads.documents" + map.getPath());
        host.play("open file://" + license.getPath());
        host.play("open file://" + notes.getPath());

        List<String> events = host.lines("event OpenInLicense");
        // Two events for three opens: notes.txt produces none.
        assertEquals(2, events.size());
        File cache = host.activity.get().getExternalCacheDir();
        assertEquals(new File(cache, "map.gpkg").getPath(), Host.payload(events.get(0)));
        assertEquals(new File(cache, "site.lic").getPath(), Host.payload(events.get(1)));
        assertArrayEquals("geopackage".getBytes(), Files.readAllBytes(new File(cache, "map.gpkg").toPath()));
        assertArrayEquals("license".getBytes(), Files.readAllBytes(new File(cache, "site.lic").toPath()));
        // The ignored type is not copied into the cache either.
        assertFalse(new File(cache, "notes.txt").exists());
    }

    @Test
    public void holdsAFileOpenedBeforeJsLoadsAndSendsItOnce() throws Exception {
        File license = file("early.lic", "license");
        Host host = new Host();

        host.play("open file://" + license.getPath());
        // With JS not yet loaded, the open sends nothing.
        assertTrue(host.lines("event OpenInLicense").isEmpty());
        host.play("DiskUtility.jsLoaded");
        // The repeated signal is what the single-event check below guards against: the held file
        // must not be sent twice.
        host.play("DiskUtility.jsLoaded");

        List<String> events = host.lines("event OpenInLicense");
        assertEquals(1, events.size());
        assertEquals(new File(host.activity.get().getExternalCacheDir(), "early.lic").getPath(), Host.payload(events.get(0)));
    }
}
