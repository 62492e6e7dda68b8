/*
 * Pairs fake Bluetooth devices through Host, starts GPS updates by model name and serial, and
 * checks what reaches JS. Each NMEA sentence from the receiver must become its own LocationUpdate
 * event, in order. The second test pairs four devices and uses thread names to check that only the
 * two named Bad Elf GPS Pro start. It also checks that the location criteria then hold two
 * providers and that no GPSCallback callback is sent.
 */
package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbemex.edgelocation.providers.GenericBluetoothProvider;
import com.valbemex.edgelocation.providers.GenericBluetoothProviderFactory;
import com.valbemex.host.Host;
import com.valbemex.redux.EdgeGpsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A paired Bluetooth receiver's NMEA lines go to JS, each as it comes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiverTest {

    @Test
    public void sendsEachNmeaLineOfAPairedReceiver() throws Exception {
        Host host = new Host();
        // The UUID is the standard Serial Port Profile id.
        host.play("pair {\"name\":\"Bad Elf GPS Pro\",\"address\":\"00:11:22:33:44:55\","
                + "\"uuids\":[\"00001101-0000-1000-8000-00805f9b34fb\"]}");
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Bad Elf GPS Pro\",\"SerialNumber\":\"00:11:22:33:44:55\"}");

        // Two sentences arrive in one nmea line, and two events are expected, one per sentence in
        // the order given.
        host.play("nmea 00:11:22:33:44:55 [\"$GPGGA,123519,4807.038,N\",\"$GPRMC,123519,A,4807.038,N\"]");

        assertEquals(Arrays.asList(
                "event LocationUpdate {\"GPS\":\"Bad Elf GPS Pro\",\"NMEASentence\":\"$GPGGA,123519,4807.038,N\"}",
                "event LocationUpdate {\"GPS\":\"Bad Elf GPS Pro\",\"NMEASentence\":\"$GPRMC,123519,A,4807.038,N\"}"),
                host.waitFor("event LocationUpdate", 2, 3000));
        host.play("GPSCallback.stopUpdate {\"ModelName\":\"Bad Elf GPS Pro\"}");
        // No GPSCallback callback is expected through the start and the stop.
        assertEquals(0, host.lines("callback GPSCallback").size());
    }

    /** Other paired receivers, one whose name is not known, stay off; one of the same name starts too. */
    @Test
    public void startsOnlyTheReceiversOfTheNameAskedFor() throws Exception {
        Host host = new Host();
        String serialPort = "\"uuids\":[\"00001101-0000-1000-8000-00805f9b34fb\",\"00001101-0000-1000-8000-00805f9b34fb\"]}";
        // The first device has no name, so the lookup by name must pass over it.
        host.play("pair {\"address\":\"00:11:22:33:44:77\"," + serialPort);
        host.play("pair {\"name\":\"SXBlue II\",\"address\":\"00:11:22:33:44:66\"," + serialPort);
        host.play("pair {\"name\":\"Bad Elf GPS Pro\",\"address\":\"00:11:22:33:44:55\"," + serialPort);
        host.play("pair {\"name\":\"Bad Elf GPS Pro\",\"address\":\"00:11:22:33:44:88\"," + serialPort);
        // The serial given is that of the 55 device, yet the thread count below shows that the 88
        // device of the same name starts as well.
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Bad Elf GPS Pro\",\"SerialNumber\":\"00:11:22:33:44:55\"}");

        // Robolectric gives every device the same socket, so the receivers' threads tell which started.
        List<String> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            threads.add(thread.getName());
        }
        // Two threads with the model's name mean that both Bad Elf devices started and no other
        // device did.
        assertEquals(2, Collections.frequency(threads, "Bad Elf GPS Pro"));
        // After the start, the criteria accept two providers.
        assertEquals(2, EdgeGpsModule.edgeLocationCriteria.getAcceptableProviders().size());
        assertEquals(0, host.lines("callback GPSCallback").size());
        // The name lookups that no job runs skip the device whose name is not known.
        assertEquals(0, GenericBluetoothProviderFactory.getInstance().getAvailableProviders(host.application).size());
        // A provider for the name SXBlue reports that it is available while SXBlue II is paired
        // next to the unnamed device.
        assertTrue(new GenericBluetoothProvider(host.application, null, new String[] {"SXBlue"}).isAvailable());
    }
}
