/*
 * Holds TapJoy settings as plain mutable fields: four on/off switches, the SDK key, sender and
 * user IDs, and a map of extra flags. Booleans start false and strings start null until a caller
 * sets them; nothing here checks or combines the values.
 */
package com.fennenex.libftbads.config;

import java.util.Hashtable;

public class TapJoyConfig extends AbstractAdsConfig {
    private boolean _enabledPromoOfferwall;
	private boolean _enabledIncentivized;
	private boolean _enabledOfferwall;
    private boolean _enabledVideos;
	/**
	 * Created once in the constructor and never replaced, so it is never null; as a Hashtable it
	 * rejects null keys and values.
	 */
	private Hashtable<String, Object> _flags;
	private String _senderID;

	public TapJoyConfig() {
		this._flags = new Hashtable<String, Object>();
	}

    public boolean is_enabledPromoOfferwall() {
        return _enabledPromoOfferwall;
    }

    public void set_enabledPromoOfferwall(boolean _enabledPromoOfferwall) {
        this._enabledPromoOfferwall = _enabledPromoOfferwall;
    }

    public boolean isEnabledIncentivized() {
		return this._enabledIncentivized;
	}

	public void setEnabledIncentivized(boolean enabled) {
		this._enabledIncentivized = enabled;
	}

	public boolean isEnabledOfferwall() {
		return this._enabledOfferwall;
	}

	public void setEnabledOfferwall(boolean enabled) {
		this._enabledOfferwall = enabled;
	}

	/**
	 * Returns the live map rather than a copy, so callers add flags by putting into it directly.
	 */
	public Hashtable<String, Object> getFlags() {
		return this._flags;
	}

	public String getSenderID() {
		return this._senderID;
	}

	public void setSenderID(String value) {
		this._senderID = value;
	}

	private String _sdkKey;

	public String getKey() {
		return this._sdkKey;
	}

	public void setKey(String key) {
		this._sdkKey = key;
	}

	private String _userId;

	public String getUserId() {
		return _userId;
	}

	public void setUserId(String _id) {
		_userId = _id;
	}

    public boolean isEnabledVideos() {
        return _enabledVideos;
    }

    public void setEnabledVideos(boolean enabled) {
        _enabledVideos = enabled;
    }
}
