package com.valbemex.utils;

import java.util.Date;

/**
 * Contains anu uniq  functions used across the entire application
 */

public class Utilities {

    /**
     * @return current time in CurrentTimeInMilli format
     */
    public static long getCurrentTimeInMilli() {
        return new Date().getTime();
    }

    /**
     * Returns the current object if not null else default string
     *
     * @param obj object to check for null
     * @return object/blank string
     */
    public static Object avoidNull(Object obj) {
        return obj == null ? "" : obj;
    }

    /**
     * @param radians radians of any angular values
     * @return value converted to degrees from radian
     */
    public static double radiansToDegrees(double radians) {
        return radians / Math.PI * 180.0;
    }
}
