package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A model name that several vendor lists match goes to the last of them: Welvavex over CHC. */
@RunWith(RobolectricTestRunner.class)
public class GpsTypeTest {

    @Test
    public void welvavexNamesWinOverEarlierVendors() throws Exception {
        Host host = new Host();
        host.play("welvavex CHC-7 [\"$GNGGA,7\"]");

        host.play("GPSCallback.startUpdate {\"ModelName\":\"CHC i80 GNSS\",\"SerialNumber\":\"CHC-7\"}");

        assertEquals(Collections.singletonList("event LocationUpdate {\"GPS\":\"CHC i80 GNSS\",\"NMEASentence\":\"$GNGGA,7\"}"),
                host.waitFor("event LocationUpdate", 1, 5000));
    }
}
