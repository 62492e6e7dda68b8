package com.welvavex.mcs.gnssdirect.enums;

/**
 * How the correction source's base is chosen.
 */
public enum SourceBaseType {
    AUTO
}
