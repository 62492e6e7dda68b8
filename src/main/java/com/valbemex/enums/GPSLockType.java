/*
 * Pairs each GPS lock type with the integer that getValue returns for it.
 */
package com.valbemex.enums;

public enum GPSLockType {
    GPS(1),WAAS(2),DGPS(3),NA(4),Locked(5),SBAS(5),Internet(6);

    private final int gpsLockType;

    GPSLockType(int gpsLockType) {
        this.gpsLockType = gpsLockType;
    }

    public int getValue() {
        return gpsLockType;
    }
}
