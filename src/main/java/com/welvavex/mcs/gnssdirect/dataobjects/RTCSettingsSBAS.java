/*
 * Stateless SBAS group of RTC settings; any two instances are equal.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

public final class RTCSettingsSBAS extends UnspecifiedSettings {
}
