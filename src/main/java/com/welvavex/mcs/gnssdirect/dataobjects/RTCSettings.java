/*
 * Stateless RTC settings group; all its instances compare equal by class.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

public final class RTCSettings extends UnspecifiedSettings {
}
