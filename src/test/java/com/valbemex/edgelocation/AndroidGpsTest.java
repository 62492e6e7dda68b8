/*
 * Drives the Android GPS provider through Host. The test starts it twice and feeds fixes through
 * the location manager shadow. It checks the LocationUpdate events, including the satellite count
 * and altitude, and then stops the provider and checks that events and listeners stop. It ends by
 * taking the fine-location permission back between a start and a stop and expecting a toast.
 */
package com.valbemex.edgelocation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.valbemex.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Android GPS sends fixes with satellites until it is stopped; a second start starts nothing. */
@RunWith(RobolectricTestRunner.class)
public class AndroidGpsTest {

    @Test
    public void sendsFixesUntilStopped() throws Exception {
        Host host = new Host();
        LocationManager locationManager = (LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE);
        // The sleeps give each start time to take effect before the listener count below is read.
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Android location - GPS Only\",\"SerialNumber\":\"android\"}");
        host.play("sleep 300");
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Android location - GPS Only\",\"SerialNumber\":\"android\"}");
        host.play("sleep 300");
        // One listener after two starts: the second start for the same model adds none.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        host.play("fix {\"latitude\":45.5,\"longitude\":-73.6,\"altitude\":30,\"satellites\":9}");
        // The event for the first fix is kept from this wait and parsed below.
        List<String> first = host.waitFor("\"Location\":{\"latitude\":45.5,", 1, 3000);
        host.play("fix {\"latitude\":46.5,\"longitude\":-73.6,\"satellites\":7}");
        host.waitFor("\"Location\":{\"latitude\":46.5,", 1, 3000);

        JSONObject event = (JSONObject) Host.payload(first.get(0));
        assertEquals("Android location - GPS Only", event.getString("GPS"));
        JSONObject location = event.getJSONObject("Location");
        assertEquals(-73.6, location.getDouble("longitude"), 1e-9);
        // Satellite count and altitude are sent as strings, with the altitude of 30 written as
        // "30.0".
        assertEquals("9", location.getString("satelliteCount"));
        assertEquals("30.0", location.getString("altitudevalue"));

        host.play("GPSCallback.stopUpdate {\"ModelName\":\"Android location - GPS Only\"}");
        host.play("sleep 1500");
        // The count is taken after the stop has had time to settle, and must be unchanged 2000 ms
        // later, so no events are still being sent.
        int sent = host.lines("event LocationUpdate").size();
        host.play("sleep 2000");
        assertEquals(sent, host.lines("event LocationUpdate").size());
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());

        // Stopped after the location permission was taken back: the user is told so.
        host.play("GPSCallback.startUpdate {\"ModelName\":\"Android location - GPS Only\",\"SerialNumber\":\"android\"}");
        host.play("sleep 300");
        // The permission is taken away after the start has run, so only the stop meets the missing
        // permission.
        shadowOf(host.application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.play("GPSCallback.stopUpdate {\"ModelName\":\"Android location - GPS Only\"}");
        host.play("sleep 1500");
        assertEquals("Please enable location permission", ShadowToast.getTextOfLatestToast());
    }
}
