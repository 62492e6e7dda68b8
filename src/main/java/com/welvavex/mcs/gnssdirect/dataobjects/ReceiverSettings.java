/*
 * Stateless group of receiver settings; equality and hashing go by class.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

public final class ReceiverSettings extends UnspecifiedSettings {
}
