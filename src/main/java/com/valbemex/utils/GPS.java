package com.valbemex.utils;

public class GPS {

    private static StringBuilder sb = new StringBuilder(20);

    /**
     * Returns a DMS string of the provided coordinates
     */
    public static final String convert(double coordinate) {
        synchronized (GPS.class) {
            coordinate = Math.abs(coordinate);
            int degree = (int) coordinate;
            coordinate *= 60;
            coordinate -= (degree * 60.0d);
            int minute = (int) coordinate;
            coordinate *= 60;
            coordinate -= (minute * 60.0d);
            int second = (int) (coordinate * 1000.0d);

            sb.setLength(0);
            sb.append(degree);
            sb.append("/1,");
            sb.append(minute);
            sb.append("/1,");
            sb.append(second);
            sb.append("/1000,");
            return sb.toString();
        }
    }

    /**
     * Returns the reference for latitude which is S or N.
     */
    public static String latitudeRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    /**
     * Returns the reference for longitude which is W or E.
     */
    public static String longitudeRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }
}
