/*
 * Checks the rules that the GNSSDirect data objects keep themselves. VersionInfo must parse a
 * number with an optional MM/dd/yyyy date, and mode types must be found by id. The settings
 * constructors must reject each missing part with its own message. Nested settings must clone
 * deeply and stay equal, with the same hash, until one part changes.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import com.welvavex.mcs.gnssdirect.enums.InternetServerType;
import com.welvavex.mcs.gnssdirect.enums.SourceBaseType;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** The GNSSDirect data objects' own rules. */
public class DataObjectsTest {

    @Test
    public void versionInfoParsesAValueAndAnOptionalDate() throws Exception {
        // No text after the number, so the date stays null.
        VersionInfo plain = new VersionInfo("4.12");
        assertEquals(Double.valueOf(4.12), plain.value());
        assertNull(plain.date());

        VersionInfo dated = new VersionInfo("4.12 03/15/2020");
        // Parsing with the same pattern in the same default time zone makes the comparison hold in
        // any zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").parse("03/15/2020"), dated.date());
        assertEquals(dated, new VersionInfo("4.12 03/15/2020"));
        // Two objects made from the same text must hash alike, as equals requires.
        assertEquals(dated.hashCode(), new VersionInfo("4.12 03/15/2020").hashCode());
        // Same number, but only one has a date, so the date takes part in equals.
        assertNotEquals(plain, dated);

        // Null and empty input are rejected before any parsing.
        assertThrows(IllegalArgumentException.class, () -> new VersionInfo(null));
        assertThrows(IllegalArgumentException.class, () -> new VersionInfo(""));
        // "beta" reaches the number parse and fails there, whereas "4.12 someday" passes the
        // number and fails at the date.
        assertThrows(NumberFormatException.class, () -> new VersionInfo("beta"));
        assertThrows(ParseException.class, () -> new VersionInfo("4.12 someday"));
    }

    @Test
    public void modeTypeIsFoundByItsIdNotItsOrdinal() {
        assertEquals(PositionSolution.ModeType.LAT_LON_ALT, PositionSolution.ModeType.fromModeTypeId(4));
        // An id with no mode gives null rather than an exception.
        assertNull(PositionSolution.ModeType.fromModeTypeId(5));
    }

    @Test
    public void settingsRejectMissingParts() {
        Uri caster = Uri.parse("http://caster.example:2101/MOUNT");
        // The cast selects the constructor that takes only a server type.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new RTCSettingsInternet((InternetServerType) null));
        assertEquals("ServerType cannot be null", e.getMessage());
        e = assertThrows(IllegalArgumentException.class,
                () -> new RTCSettingsInternet(InternetServerType.NTRIP, null, caster));
        assertEquals("SourceBaseType cannot be null", e.getMessage());
        // Each of the following cases leaves exactly one part null, so the message names the check
        // it hit.
        e = assertThrows(IllegalArgumentException.class,
                () -> new RTCSettingsInternet(SourceBaseType.AUTO, null, new SettingsNTRIP()));
        assertEquals("SourceUri cannot be null", e.getMessage());
        e = assertThrows(IllegalArgumentException.class,
                () -> new RTCSettingsInternet(SourceBaseType.AUTO, caster, null));
        assertEquals("NTRIP Settings object cannot be null", e.getMessage());
        // No OmniSTAR service type is named in the app, so only the first check can be reached.
        e = assertThrows(IllegalArgumentException.class, () -> new RTCSettingsOmniSTAR(null, null, 1545000000L, 1200));
        assertEquals("ServiceType cannot be null", e.getMessage());
    }

    @Test
    public void clonesEqualTheirOriginalUntilAPartChanges() throws Exception {
        Uri caster = Uri.parse("http://caster.example:2101/MOUNT");
        // The Bluetooth-style third part and the fifth part are left null, to show that cloning
        // copes with missing parts.
        RealtimeSettings settings = new RealtimeSettings(new RTCSettings(),
                new RTCSettingsInternet(SourceBaseType.AUTO, caster, new SettingsNTRIP()), null, new RTCSettingsSBAS(), null);
        RealtimeSettings copy = (RealtimeSettings) settings.clone();
        // The clone deep-copies the internet settings rather than sharing the instance.
        assertNotSame(settings.internetSettings(), copy.internetSettings());
        assertEquals(settings, copy);
        assertEquals(settings.hashCode(), copy.hashCode());
        copy.internetSettings(new RTCSettingsInternet(InternetServerType.NTRIP));
        assertNotEquals(settings, copy);
        // Putting the original internet part back leaves the SBAS change as the only difference.
        // The test expects a null SBAS part to differ from a default-made one.
        copy.internetSettings(settings.internetSettings());
        copy.sbasSettings(null);
        assertNotEquals(settings, copy);

        ReceiverConfiguration configuration = new ReceiverConfiguration();
        configuration.realtimeSettings(settings);
        ReceiverConfiguration configurationCopy = (ReceiverConfiguration) configuration.clone();
        assertEquals(configuration, configurationCopy);
        // Cloning the configuration also deep-copies its realtime settings.
        assertNotSame(configuration.realtimeSettings(), configurationCopy.realtimeSettings());
        // An unset part compares as its default.
        assertEquals(new ReceiverConfiguration(), new ReceiverConfiguration().clone());
        // Setting the realtime settings makes the configuration differ from a fresh one.
        assertNotEquals(new ReceiverConfiguration(), configuration);
    }
}
