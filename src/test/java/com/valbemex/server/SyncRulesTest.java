package com.valbemex.server;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.EdgeServer;
import com.valbemex.host.Host;
import com.valbemex.utils.AndroidUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * No server URL sends nothing; an unknown user is told "User denied"; with canSync off a timer sync
 * uploads nothing while a requested (forced) one still does.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void syncFollowsTheServerUrlTheUserAndCanSync() throws Exception {
        EdgeServer server = new EdgeServer(0, folder.newFolder(), Collections.singletonList("alice"));
        String url = "http://127.0.0.1:" + server.port();
        Host host = new Host();
        // A note in the upload folder gives every round something to send.
        File note = new File(host.application.getExternalFilesDir(null), "edgedata/upload/n1.edge");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "note".getBytes());

        host.play("EdgeSyncUpload.requestSync");
        host.play("sync");
        host.play("sleep 500");
        assertEquals(0, host.lines("edge server:").size());

        // "mallory" is not in the server's user list, so the upload gets a 403.
        host.play("EdgeSyncUpload.storeUserCredential \"mallory\", \"\", \"" + url + "\", \"\"");
        host.play("EdgeSyncUpload.requestSync");
        host.play("sync");
        List<String> events = host.waitFor("event UploadSync", 1, 10000);
        JSONObject denied = (JSONObject) Host.payload(events.get(0));
        assertEquals(false, denied.getBoolean("Status"));
        assertEquals("User denied", denied.getString("ErrorDescription"));

        host.play("EdgeSyncUpload.storeUserCredential \"alice\", \"\", \"" + url + "\", \"\"");
        host.play("EdgeSyncUpload.setCanSync false");
        // Passing false asks for a sync that is not forced, which canSync off is expected to
        // block.
        AndroidUtils.triggerSync(host.activity.get(), false);
        host.play("sync");
        host.play("sleep 500");
        // The count is still 1: that is mallory's denial, with nothing added by this round.
        assertEquals(1, host.lines("event UploadSync").size());
        host.play("EdgeSyncUpload.requestSync");
        host.play("sync");
        // Two events in all, so index 1 is the one from this forced round.
        events = host.waitFor("event UploadSync", 2, 10000);
        assertEquals(true, ((JSONObject) Host.payload(events.get(1))).getBoolean("Status"));
        server.stop();
    }
}
