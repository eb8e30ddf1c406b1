package com.fennenex.libftbads.config;

/**
 * Settings shared by every ad network config: the network starts disabled.
 */
public abstract class AbstractAdsConfig {
	private boolean _enabled;

	public boolean isEnabled() {
		return _enabled;
	}

	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}
}
