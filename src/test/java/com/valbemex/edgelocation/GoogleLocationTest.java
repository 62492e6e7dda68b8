/*
 * Starts the Google location provider through Host and feeds it two fixes. It expects two
 * LocationUpdate events tagged with the model name, the second carrying latitude 46.5. After the
 * stop, a third fix must add no event.
 */
package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Google location services send each fix until they are stopped. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLocationTest {

    @Test
    public void sendsFixesUntilStopped() throws Exception {
        Host host = new Host();
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Google location Services\",\"SerialNumber\":\"google\"}");
        host.play("sleep 300");

        host.play("fix {\"latitude\":45.5,\"longitude\":-73.6}");
        host.play("sleep 1300");
        host.play("fix {\"latitude\":46.5,\"longitude\":-73.6}");
        List<String> events = host.waitFor("event LocationUpdate", 2, 3000);
        assertEquals(2, events.size());
        JSONObject event = (JSONObject) Host.payload(events.get(1));
        assertEquals("Google location Services", event.getString("GPS"));
        assertEquals(46.5, event.getJSONObject("Location").getDouble("latitude"), 1e-9);

        host.play("GPSCallback.stopUpdate {\"ModelName\":\"Google location Services\"}");
        // The stop is given time to take effect before the third fix, so a missing event shows
        // that the stop worked rather than that the fix was late.
        host.play("sleep 1300");
        host.play("fix {\"latitude\":47.5,\"longitude\":-73.6}");
        host.play("sleep 500");
        // Still two events: the fix at 47.5 after the stop is not sent.
        assertEquals(2, host.lines("event LocationUpdate").size());
    }
}
