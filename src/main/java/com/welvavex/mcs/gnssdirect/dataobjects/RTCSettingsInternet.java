/*
 * Describes how a receiver obtains real-time correction data over the Internet: a server type, a
 * source base type, an optional source URI and, for the NTRIP form, NTRIP settings. Three
 * constructors cover the allowed combinations and reject null where a value is required, and the
 * fields cannot change afterwards. clone, equals and hashCode all work over the same four fields.
 * clone picks the constructor that matches the fields present, so the copy keeps the same shape.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.welvavex.mcs.gnssdirect.enums.InternetServerType;
import com.welvavex.mcs.gnssdirect.enums.SourceBaseType;

import java.util.Locale;

/**
 * Combines Internet Server type, Source base type and Source with NTRIP credentials in a single entity.<br>
 * <p>
 * The ServerType must be valid and specified by the user.<br>
 * NTRIP credentials are required only when the NTRIP server type is used with a Source.
 */
public final class RTCSettingsInternet implements Cloneable {
    @NonNull
    private final InternetServerType mServerType;
    @NonNull
    private final SourceBaseType mSourceBaseType;
    private final Uri mUri;
    private final SettingsNTRIP mNTRIPSettings;

    /**
     * NTRIP form: the server type is fixed to NTRIP and all three arguments are required. A null
     * is rejected with IllegalArgumentException, checked in the order base type, URI, settings.
     */
    public RTCSettingsInternet(SourceBaseType sourceBaseType, Uri sourceUri, SettingsNTRIP ntripSettings) {
        if (sourceBaseType == null) {
            throw new IllegalArgumentException("SourceBaseType cannot be null");
        } else if (sourceUri == null) {
            throw new IllegalArgumentException("SourceUri cannot be null");
        } else if (ntripSettings == null) {
            throw new IllegalArgumentException("NTRIP Settings object cannot be null");
        } else {
            mServerType = InternetServerType.NTRIP;
            mSourceBaseType = sourceBaseType;
            mUri = sourceUri;
            mNTRIPSettings = ntripSettings;
        }
    }

    /**
     * General form: server type and base type are required, the URI may be null, and NTRIP
     * settings are always left null.
     */
    public RTCSettingsInternet(@NonNull InternetServerType serverType, @NonNull SourceBaseType sourceBaseType, Uri sourceUri) {
        if (serverType == null) {
            throw new IllegalArgumentException("ServerType cannot be null");
        } else if (sourceBaseType == null) {
            throw new IllegalArgumentException("SourceBaseType cannot be null");
        } else {
            mServerType = serverType;
            mSourceBaseType = sourceBaseType;
            mUri = sourceUri;
            mNTRIPSettings = null;
        }
    }

    /**
     * Minimal form: only a server type is given. The base type defaults to AUTO, and there is no
     * URI and no NTRIP settings.
     */
    public RTCSettingsInternet(InternetServerType serverType) {

        if (serverType == null) {
            throw new IllegalArgumentException("ServerType cannot be null");
        } else {
            mServerType = serverType;
            mSourceBaseType = SourceBaseType.AUTO;
            mUri = null;
            mNTRIPSettings = null;
        }
    }

    public InternetServerType serverType() {
        return mServerType;
    }

    public final SourceBaseType sourceBaseType() {
        return mSourceBaseType;
    }

    public final Uri uri() {
        return mUri;
    }

    public final SettingsNTRIP ntripSettings() {
        return mNTRIPSettings;
    }

    /**
     * Non-null NTRIP settings can only have come from the NTRIP constructor, so cloning through it
     * again reproduces the NTRIP server type. The NTRIP settings are copied through their own
     * clone method, while the URI reference is passed on as is.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        if (mNTRIPSettings == null) {
            return new RTCSettingsInternet(mServerType, mSourceBaseType, mUri);
        } else {
            return new RTCSettingsInternet(mSourceBaseType, mUri, (SettingsNTRIP) mNTRIPSettings.clone());
        }
    }

    /**
     * Two objects match only when they are of exactly this class and agree on all four fields. A
     * null URI or null NTRIP settings matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (!getClass().equals(o.getClass())) {
            return false;
        } else {
            RTCSettingsInternet rhs = (RTCSettingsInternet) o;
            boolean equals = true;
            equals &= uri() == null ? rhs.uri() == null : uri().equals(rhs.uri());
            equals &= ntripSettings() == null ? rhs.ntripSettings() == null : ntripSettings().equals(rhs.ntripSettings());
            equals &= serverType().equals(rhs.serverType());
            equals &= sourceBaseType().equals(rhs.sourceBaseType());
            return equals;
        }
    }

    /**
     * Starts from 31 * 17 plus the server type ordinal, so a server type with ordinal 0 gives 527,
     * then folds in each field that is present. Because enum ordinals are used, reordering those
     * enums changes the hash values.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime * 17 + mServerType.ordinal();
        if (mSourceBaseType != null) {
            result = prime * result + mSourceBaseType.ordinal();
        }
        if (mNTRIPSettings != null) {
            result = prime * result + mNTRIPSettings.hashCode();
        }
        if (mUri != null) {
            result = prime * result + mUri.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return String.format(
                Locale.US,
                "serverType: %s, baseType: %s, uri: %s, ntrip: %s",
                mServerType,
                mSourceBaseType,
                mUri,
                mNTRIPSettings);
    }
}
