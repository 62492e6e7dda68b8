/*
 * Queues NMEA lines for a Welvavex receiver by serial number through Host, starts it, and expects
 * one LocationUpdate event per line, in order. A second start must not bind the GNSSDirect service
 * again. After the stop, lines fed later send nothing and the connection has been unbound once.
 */
package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A Welvavex receiver's NMEA lines reach JS through the GNSSDirect service. */
@RunWith(RobolectricTestRunner.class)
public class WelvavexReceiverTest {

    private static final String RECEIVER = "{\"ModelName\":\"Welvavex GNSS R2\",\"SerialNumber\":\"WX-1001\"}";

    @Test
    public void sendsTheReceiversLinesUntilStopped() throws Exception {
        Host host = new Host();
        // The lines are queued before the start, and all three are expected once it runs.
        host.play("welvavex WX-1001 [\"$GNGGA,1\",\"$GNGGA,2\",\"$GNGGA,3\"]");
        host.play("GPSCallback.startUpdate " + RECEIVER);

        assertEquals(Arrays.asList(
                "event LocationUpdate {\"GPS\":\"Welvavex GNSS R2\",\"NMEASentence\":\"$GNGGA,1\"}",
                "event LocationUpdate {\"GPS\":\"Welvavex GNSS R2\",\"NMEASentence\":\"$GNGGA,2\"}",
                "event LocationUpdate {\"GPS\":\"Welvavex GNSS R2\",\"NMEASentence\":\"$GNGGA,3\"}"),
                host.waitFor("event LocationUpdate", 3, 5000));
        host.play("GPSCallback.startUpdate " + RECEIVER);
        host.play("sleep 300");
        // Still one bound connection after two starts.
        assertEquals(1, shadowOf(host.application).getBoundServiceConnections().size());

        host.play("GPSCallback.stopUpdate " + RECEIVER);
        host.play("sleep 300");
        host.play("welvavex WX-1001 [\"$GNGGA,4\"]");
        host.play("sleep 500");
        // Still three events: $GNGGA,4, fed after the stop, is not sent.
        assertEquals(3, host.lines("event LocationUpdate").size());
        assertEquals(1, shadowOf(host.application).getUnboundServiceConnections().size());
    }
}
