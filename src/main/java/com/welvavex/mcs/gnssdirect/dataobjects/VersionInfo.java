/*
 * Parses a version string made of a decimal number, optionally followed by a space and a date in
 * MM/dd/yyyy form. Both parts are kept and cannot change afterwards, and equality and hashing use
 * both.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class VersionInfo {
    private final double mValue;
    private final Date mDate;

    private static final String TAG = "GNSSDIRECT";

    public VersionInfo(String str) throws ParseException, IllegalArgumentException {
        if (str == null)
            throw new IllegalArgumentException("Version string cannot be null");

        if (str.isEmpty())
            throw new IllegalArgumentException("Version string cannot be empty");

        // Splits on single spaces and ignores any tokens after the second. A string that starts
        // with a space gives an empty first token, which Double.parseDouble rejects with
        // NumberFormatException.
        final String data[] = str.split(" ");
        mValue = Double.parseDouble(data[0]);

        if (data.length > 1) {
            // A ParseException from the date token propagates to the caller. With no second token,
            // the date is left null.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            mDate = sdf.parse(data[1]);
        } else {
            mDate = null;
        }
    }

    public final Double value() {
        return mValue;
    }

    public final Date date() {
        return mDate;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof VersionInfo))
            return false;

        VersionInfo other = (VersionInfo) o;

        // Double.equals compares bit patterns, so NaN equals NaN but 0.0 and -0.0 differ. This
        // matches the Double hashCode used below.
        if (value().equals(other.value())) {
            if (date() == null) {
                return other.date() == null;
            } else {
                return date().equals(other.date());
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash;
        // Built from the same boxed Double and date that equals compares, so equal objects produce
        // the same hash.
        hash = 209 + (new Double(mValue)).hashCode();

        if (mDate != null)
            hash = 19 * hash + mDate.hashCode();

        return hash;
    }
}
