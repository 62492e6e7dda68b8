/*
 * Stateless NTRIP settings group; all instances are equal and share a hash.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

public final class SettingsNTRIP extends UnspecifiedSettings {
}
