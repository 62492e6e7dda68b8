/*
 * Lists GPS devices and checks Bluetooth bond events through Host. The list answered to
 * getAllConntectedGPSDevices must hold the Android and Google built-in providers first, then the
 * paired devices that offer the serial port UUID. A headset with only another UUID is left out.
 * Pairing and unpairing a device must each send one device event with its model name and address.
 */
package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;

import com.valbemex.host.Host;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Listing GPS devices, and Bluetooth bond changes. */
@RunWith(RobolectricTestRunner.class)
public class GpsDevicesTest {

    /**
     * The serial port UUID is listed twice, and the device still appears only once in the
     * three-entry list below.
     */
    private static final String BAD_ELF = "{\"name\":\"Bad Elf GPS Pro\",\"address\":\"00:11:22:33:44:55\","
            + "\"uuids\":[\"00001101-0000-1000-8000-00805f9b34fb\",\"00001101-0000-1000-8000-00805f9b34fb\"]}";

    @Test
    public void listsTheBuiltInsAndPairedDevicesWithTheSerialPort() throws Exception {
        Host host = new Host();
        host.play("pair " + BAD_ELF);
        host.play("pair {\"name\":\"Headset\",\"address\":\"00:11:22:33:44:66\",\"uuids\":[\"0000110b-0000-1000-8000-00805f9b34fb\"]}");

        host.play("GPSCallback.getAllConntectedGPSDevices");

        // The wait allows up to 15000 ms for this answer.
        List<String> callbacks = host.waitFor("callback GPSCallback.getAllConntectedGPSDevices", 1, 15000);
        // The callback payload is an array whose first element is the device list.
        JSONArray devices = ((JSONArray) Host.payload(callbacks.get(0))).getJSONArray(0);
        assertEquals(3, devices.length());
        assertEquals("Android location - GPS Only", devices.getJSONObject(0).getString("ModelName"));
        assertEquals("Google location Services", devices.getJSONObject(1).getString("ModelName"));
        assertEquals("Bad Elf GPS Pro", devices.getJSONObject(2).getString("ModelName"));
        assertEquals("00:11:22:33:44:55", devices.getJSONObject(2).getString("SerialNumber"));
    }

    @Test
    public void tellsJsWhenADeviceIsPairedOrUnpaired() throws Exception {
        Host host = new Host();
        host.play("pair " + BAD_ELF);
        host.play("unpair 00:11:22:33:44:55");

        String device = "{\"ModelName\":\"Bad Elf GPS Pro\",\"SerialNumber\":\"00:11:22:33:44:55\"}";
        // Connected comes before disconnected, and both carry the same device object.
        assertEquals(Arrays.asList("event DeviceConnected " + device, "event DeviceDisconnected " + device),
                host.lines("event Device"));
    }
}
