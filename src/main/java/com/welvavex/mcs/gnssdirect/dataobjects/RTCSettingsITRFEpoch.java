/*
 * Stateless ITRF epoch group of RTC settings; instances are equal by class.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

public final class RTCSettingsITRFEpoch extends UnspecifiedSettings {
}
