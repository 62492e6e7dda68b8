/*
 * Pairs each GPS source, built-in or vendor, with the integer getValue returns.
 */
package com.valbemex.enums;

public enum GPSType {
    android(1),ios(2),badElf(3),sxBlue(4),others(5),eos(6),google(7),chc(8), welvavex(9);

    private final int gpsType;

    GPSType(int gpsType) {
        this.gpsType = gpsType;
    }

    public int getValue() {
        return gpsType;
    }
}
