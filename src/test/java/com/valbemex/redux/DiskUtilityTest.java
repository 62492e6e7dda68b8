/*
 * Exercises DiskUtility commands through Host: the package name, the storage figures, reading EXIF
 * data into general and gps groups, and writing missing EXIF tags with a GPS position into a JPEG.
 * Photos are blank JPEGs written with ImageIO into a temporary folder, with tags set through
 * ExifInterface beforehand where a test needs them.
 */
package com.valbemex.redux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.valbemex.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** Storage figures, EXIF reading and writing, the package name. */
@RunWith(RobolectricTestRunner.class)
public class DiskUtilityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The blank 64 by 48 image is why ImageWidth reads back as 64.
     */
    private File photo(String name) throws Exception {
        File photo = folder.newFile(name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    /**
     * The last resolve line is taken, so a second call on the same host returns its own answer and
     * not the first one.
     */
    private JSONObject exif(Host host, String path) throws Exception {
        host.play("DiskUtility.getExifData \"" + path + "\"");
        List<String> results = host.lines("resolve DiskUtility.getExifData");
        return (JSONObject) Host.payload(results.get(results.size() - 1));
    }

    @Test
    public void givesThePackageNameAndStorageFigures() throws Exception {
        Host host = new Host();
        host.play("DiskUtility.getPackageName");
        host.play("DiskUtility.getDeviceStorageValues");

        assertEquals("com.valbemex", Host.payload(host.lines("resolve DiskUtility.getPackageName").get(0)));
        JSONArray values = ((JSONArray) Host.payload(host.lines("callback DiskUtility.getDeviceStorageValues").get(0))).getJSONArray(0);
        // The expected figures are computed the same way: the app size is the length of the APK at
        // sourceDir, the free space is the available bytes on external storage, and both are
        // formatted with Formatter.
        long appSize = new File(host.application.getApplicationInfo().sourceDir).length();
        long free = new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
        assertEquals(Formatter.formatFileSize(host.application, appSize), values.getString(0));
        assertEquals(Formatter.formatFileSize(host.application, free), values.getString(1));
        // The third value is appSize / free sent as a string, checked to within 0.1% of itself;
        // for 5 MB against 1000 MB that is 0.005 plus or minus 0.000005.
        assertEquals((double) appSize / free, Double.parseDouble(values.getString(2)), 1e-3 * appSize / free);
    }

    @Test
    public void readsGeneralAndGpsExifData() throws Exception {
        File withGps = photo("gps.jpg");
        ExifInterface exif = new ExifInterface(withGps.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Fieldcam");
        // 33 + 52/60 + 12/3600 = 33.87, and the S reference makes it negative.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "33/1,52/1,12000/1000");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        // 151 + 12/60 + 36/3600 = 151.21, positive for E.
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "151/1,12/1,36000/1000");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // 58/2 is 29 metres, read back as "29.0".
        exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, "58/2");
        exif.saveAttributes();
        Host host = new Host();

        JSONObject data = exif(host, "file://" + withGps.getPath());
        assertEquals("Fieldcam", data.getJSONObject("general").getString("Make"));
        assertEquals("64", data.getJSONObject("general").getString("ImageWidth"));
        JSONObject gps = data.getJSONObject("gps");
        assertEquals(-33.87, Double.parseDouble(gps.getString("Latitude")), 1e-4);
        assertEquals(151.21, Double.parseDouble(gps.getString("Longitude")), 1e-4);
        assertEquals("29.0", gps.getString("Altitude"));

        gps = exif(host, photo("plain.jpg").getPath()).getJSONObject("gps");
        // A photo without GPS tags gives empty strings, not missing keys.
        assertEquals("", gps.getString("Latitude"));
        assertEquals("", gps.getString("LatitudeRef"));
    }

    @Test
    public void writesMissingTagsAndTheGpsPositionOnlyOnce() throws Exception {
        File photo = photo("photo.jpg");
        ExifInterface camera = new ExifInterface(photo.getPath());
        camera.setAttribute(ExifInterface.TAG_MODEL, "X100");
        // The model is set before the write, so the write must keep tags already present and add
        // only the missing ones, such as Make.
        camera.saveAttributes();
        Host host = new Host();
        // A device east of Greenwich: the GPS tags are still UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));

        host.play("DiskUtility.addGpsExifData {\"imageURL\":\"file://" + photo.getPath()
                + "\",\"location\":{\"latitude\":45.5017,\"longitude\":-73.5673,\"altitudevalue\":\"30/1\"}}");
        // A second call with another position and a plain path; the position from the first call
        // must remain.
        host.play("DiskUtility.addGpsExifData {\"imageURL\":\"" + photo.getPath()
                + "\",\"location\":{\"latitude\":10,\"longitude\":10,\"altitudevalue\":\"1/1\"}}");

        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals("X100", exif.getAttribute(ExifInterface.TAG_MODEL));
        assertEquals(Build.MANUFACTURER, exif.getAttribute(ExifInterface.TAG_MAKE));
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP).matches("\\d{4}:\\d\\d:\\d\\d"));
        float[] latLong = new float[2];
        assertTrue(exif.getLatLong(latLong));
        assertEquals(45.5017, latLong[0], 1e-4);
        assertEquals(-73.5673, latLong[1], 1e-4);
        // The altitude written as 30/1 reads back as 30.
        assertEquals(30, exif.getAltitude(0), 1e-9);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsTime = utc.parse(exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP) + " " + exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP));
        // The GPS date and time are parsed as UTC and must fall within a minute of now; written in
        // the GMT+05:00 local time, they would be off by five hours.
        assertEquals(System.currentTimeMillis(), gpsTime.getTime(), 60000);
        // Both calls resolve true, including the second, which leaves the position unchanged.
        assertEquals(2, host.lines("resolve DiskUtility.addGpsExifData true").size());
    }
}
