package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 11: a paired Bluetooth receiver's NMEA lines go to JS, each as it comes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiverTest {

    @Test
    public void sendsEachNmeaLineOfAPairedReceiver() throws Exception {
        Host host = new Host();
        host.play("pair {\"name\":\"Bad Elf GPS Pro\",\"address\":\"00:11:22:33:44:55\","
                + "\"uuids\":[\"00001101-0000-1000-8000-00805f9b34fb\"]}");
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Bad Elf GPS Pro\",\"SerialNumber\":\"00:11:22:33:44:55\"}");

        host.play("nmea 00:11:22:33:44:55 [\"$GPGGA,123519,4807.038,N\",\"$GPRMC,123519,A,4807.038,N\"]");

        assertEquals(Arrays.asList(
                "event LocationUpdate {\"GPS\":\"Bad Elf GPS Pro\",\"NMEASentence\":\"$GPGGA,123519,4807.038,N\"}",
                "event LocationUpdate {\"GPS\":\"Bad Elf GPS Pro\",\"NMEASentence\":\"$GPRMC,123519,A,4807.038,N\"}"),
                host.waitFor("event LocationUpdate", 2, 3000));
        host.play("GPSCallback.stopUpdate {\"ModelName\":\"Bad Elf GPS Pro\"}");
        assertEquals(0, host.lines("callback GPSCallback").size());
    }
}
