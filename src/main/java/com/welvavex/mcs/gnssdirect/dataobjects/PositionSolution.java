/*
 * Holds one computed position fix as a set of values that cannot be changed after construction.
 * The constructor stores every part as given and each accessor returns it unchanged. ModeType maps
 * a numeric solution mode to an enum constant and back, and gives a readable label for display.
 * The satellite list is exposed only through a read-only view.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import java.util.Collections;
import java.util.List;

/**
 * Holds the details of a computed position solution.
 */
public final class PositionSolution
{
    /**
     * Each constant carries a fixed numeric id from 0 to 4. fromModeTypeId and typeId convert
     * between the constant and that id, so the ids must stay unique for the lookup to be
     * unambiguous.
     */
    public enum ModeType
    {
        NONE(0),
        OLD(1),
        CLOCK_ONLY(2),
        LAT_LON(3),
        LAT_LON_ALT(4);

        private final int mTypeId;

        ModeType(int typeId)
        {
            mTypeId = typeId;
        }

        /**
         * Scans the constants in declaration order and returns the first whose id matches. An id
         * outside 0 to 4, such as 7, yields null, so callers must check the result before using
         * it.
         */
        public static ModeType fromModeTypeId(int typeID)
        {
            for (ModeType type: ModeType.values())
            {
                if (type.mTypeId == typeID)
                {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString()
        {
            // Produces readable labels rather than the constant names. The default branch is
            // reached only if a constant is added without a case here.
            switch (this)
            {
                case NONE:
                    return "none";
                case OLD:
                    return "old";
                case CLOCK_ONLY:
                    return "clock only";
                case LAT_LON:
                    return "latitude and longitude";
                case LAT_LON_ALT:
                    return "latitude, longitude and altitude";
                default:
                    throw new IllegalArgumentException();
            }
        }

        public int typeId() { return mTypeId; }
    }

    private final WeekTime mWeekTime;
    private final ModeType mModeType;
    private final Position3D mPosition;
    private final Axis2D mVelocity2D;
    private final Axis3D mVelocity3D;
    private final Heading mHeading;
    private final Axis2D mCEA;
    private final DOPInfo mDOPInfo;
    private final Augmentation mAugmentation;

    /**
     * List of satellites used for the position solution.
     */
    private final List<SVID> mSatellites;

    /**
     * No argument is checked, so any part may be null, and the matching accessor then returns
     * null.
     */
    public PositionSolution(WeekTime weekTime,
                            ModeType modeType,
                            Position3D position,
                            Axis2D velocity2D,
                            Axis3D velocity3D,
                            Heading heading,
                            Axis2D cea,
                            DOPInfo dopInfo,
                            Augmentation augmentation,
                            List<SVID> satellites)
    {
        mWeekTime = weekTime;
        mModeType = modeType;
        mPosition = position;
        mVelocity2D = velocity2D;
        mVelocity3D = velocity3D;
        mHeading = heading;
        mCEA = cea;
        mDOPInfo = dopInfo;
        mAugmentation = augmentation;

        // Collections.unmodifiableList wraps the caller's list rather than copying it. Later
        // changes to the caller's list still show through satellites(), while attempts to modify
        // it through this object throw UnsupportedOperationException. A null list stays null.
        if (satellites != null)
        {
            mSatellites = Collections.unmodifiableList(satellites);
        }
        else
        {
            mSatellites = null;
        }
    }

    public WeekTime weekTime() { return mWeekTime; }
    public ModeType modeType() { return mModeType; }
    public Position3D position() { return mPosition; }
    public Axis2D velocity2D() { return mVelocity2D; }
    public Axis3D velocity3D() { return mVelocity3D; }
    public Heading heading() { return mHeading; }
    public Axis2D cea() { return mCEA; }
    public DOPInfo dopInfo() { return mDOPInfo; }
    public Augmentation augmentation() { return mAugmentation; }
    public List<SVID> satellites() { return mSatellites; }
}
