/*
 * Groups the real-time correction settings a receiver uses: a required RTCSettings plus optional
 * Internet, OmniSTAR, SBAS and ITRF epoch settings. The required part is fixed at construction,
 * while the optional parts can be replaced or cleared at any time through the paired setters.
 * clone makes a copy by cloning each part that is present. equals and hashCode count an absent
 * optional part as matching only another absent one.
 */
package com.welvavex.mcs.gnssdirect.dataobjects;

import androidx.annotation.NonNull;

/**
 * Wrapper for all Real time settings and clients may set the ones that are configured as per implementation.<br>
 * Optional properties, except RTCSettings which is required.
 */
public final class RealtimeSettings implements Cloneable {
	@NonNull
	private final RTCSettings mRTCSettings;
	/**
	 * The optional parts are not final, and null means that kind of correction setting is not
	 * configured.
	 */
	private RTCSettingsInternet mInternetSettings = null;
	private RTCSettingsOmniSTAR mOmniSTARSettings = null;
	private RTCSettingsSBAS mSBASSettings = null;
	private RTCSettingsITRFEpoch mITRFEpochSettings = null;
	
	/**
	 * Only rtcSettings is checked, so any optional argument may be null.
	 */
	public RealtimeSettings(@NonNull RTCSettings rtcSettings, RTCSettingsInternet internetSettings, RTCSettingsOmniSTAR omniSTARSettings, RTCSettingsSBAS sbasSettings, RTCSettingsITRFEpoch itrfEpochSettings) {
		if (rtcSettings == null) {
			throw new IllegalArgumentException("rtcSettings must not be null");
		}
		mRTCSettings = rtcSettings;
		mInternetSettings = internetSettings;
		mOmniSTARSettings =  omniSTARSettings;
		mSBASSettings = sbasSettings;
		mITRFEpochSettings = itrfEpochSettings;
	}	

	/**
	 * Uses a newly built RTCSettings and leaves every optional part unset.
	 */
	public RealtimeSettings() {
		this(new RTCSettings(), null, null, null, null);
	}
	
    public RTCSettings rtcSettings() {
		return mRTCSettings;
	}
    
    public RTCSettingsInternet internetSettings() {
    	return mInternetSettings;
    }
    /**
     * Accepts null to clear the setting. The setters change the results of equals and hashCode, so
     * an instance should not be modified while it is held in a hash-based collection.
     */
    public void internetSettings(RTCSettingsInternet internetSettings) {
    	mInternetSettings = internetSettings;
    }
    
    public RTCSettingsOmniSTAR omniSTARSettings() {
    	return mOmniSTARSettings;
    }
    public void omniSTARSettings(RTCSettingsOmniSTAR omniSTARSettings) {
    	mOmniSTARSettings = omniSTARSettings;
    }
    
    public RTCSettingsSBAS sbasSettings() {
    	return mSBASSettings;
    }
    public void sbasSettings(RTCSettingsSBAS sbasSettings) {
    	mSBASSettings = sbasSettings;
    }
    
    public RTCSettingsITRFEpoch itrfEpochSettings() {
    	return mITRFEpochSettings;
    }
    public void itrfEpochSettings(RTCSettingsITRFEpoch itrfEpochSettings) {
    	mITRFEpochSettings = itrfEpochSettings;
    }
    
	/**
	 * Each present part is copied through its own clone method and absent parts stay null. Calling
	 * a setter on the copy therefore does not affect the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		RTCSettings 		rtcCopy = (mRTCSettings 		!= null) ? (RTCSettings) mRTCSettings.clone() 					: null;
		RTCSettingsInternet internetCopy = (mInternetSettings 	!= null) ? (RTCSettingsInternet) mInternetSettings.clone()		: null;
		RTCSettingsOmniSTAR omniSTARCopy = (mOmniSTARSettings 	!= null) ? (RTCSettingsOmniSTAR) mOmniSTARSettings.clone() 		: null;
		RTCSettingsSBAS 	sbasCopy = (mSBASSettings 		!= null) ? (RTCSettingsSBAS) mSBASSettings.clone() 				: null;
		RTCSettingsITRFEpoch itrfEpochCopy = (mITRFEpochSettings 	!= null) ? (RTCSettingsITRFEpoch) mITRFEpochSettings.clone()	: null;
		
		return new RealtimeSettings(rtcCopy, internetCopy, omniSTARCopy, sbasCopy, itrfEpochCopy);
	}
	
	
	/**
	 * Absent optional parts are skipped rather than adding a fixed value. For example, with only
	 * rtcSettings set, the result is 31 * 17 plus that hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		
		result = prime * result + rtcSettings().hashCode();
		
		if (internetSettings() != null) {
			result = prime * result + internetSettings().hashCode();
		}
		
		if (omniSTARSettings() != null) {
			result = prime * result + omniSTARSettings().hashCode();
		}
		
		if (sbasSettings() != null) {
			result = prime * result + sbasSettings().hashCode();
		}
		
		if (itrfEpochSettings() != null) {
			result = prime * result + itrfEpochSettings().hashCode();
		}
		
		return result;
	}
	
	/**
	 * Each optional part must be null on both sides or equal. The required rtcSettings is compared
	 * last, after the optional parts.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
	    } else if (o == this) {
				return true;
		} else if (!getClass().equals(o.getClass())) {
			return false;
		} else {
			RealtimeSettings rhs = (RealtimeSettings) o;
			boolean equals = true;
			
			equals &= (internetSettings()   == null) ? (rhs.internetSettings() == null) 	: internetSettings().equals(rhs.internetSettings());
			equals &= (omniSTARSettings()   == null) ? (rhs.omniSTARSettings() == null) 	: omniSTARSettings().equals(rhs.omniSTARSettings());
			equals &= (sbasSettings()       == null) ? (rhs.sbasSettings() == null) 		: sbasSettings().equals(rhs.sbasSettings());
			equals &= (itrfEpochSettings()  == null) ? (rhs.itrfEpochSettings() == null) 	: itrfEpochSettings().equals(rhs.itrfEpochSettings());
			
			return equals && rtcSettings().equals(rhs.rtcSettings());
		}
	}
}
