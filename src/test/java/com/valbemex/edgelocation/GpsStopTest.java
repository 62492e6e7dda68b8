package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stopping one device while another runs answers no error and leaves the other running. Both
 * orders are stopped, so whichever device the running set lists first is the one removed once.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsStopTest {

    private static final String ANDROID = "{\"ModelName\":\"Android location - GPS Only\",\"SerialNumber\":\"android\"}";
    private static final String GOOGLE = "{\"ModelName\":\"Google location Services\",\"SerialNumber\":\"google\"}";

    @Test
    public void stoppingOneOfTwoDevicesLeavesTheOtherRunning() throws Exception {
        Host host = new Host();
        for (String line : new String[] {"startUpdate " + ANDROID, "startUpdate " + GOOGLE, "stopUpdate " + GOOGLE,
                "startUpdate " + GOOGLE, "stopUpdate " + ANDROID}) {
            host.play("GPSCallback." + line);
            host.play("sleep 300");
        }
        host.play("sleep 1200");

        host.play("fix {\"latitude\":45.5,\"longitude\":-73.6}");
        assertEquals(1, host.waitFor("\"GPS\":\"Google location Services\"", 1, 3000).size());
        assertEquals(0, host.lines("callback GPSCallback").size());
    }
}
