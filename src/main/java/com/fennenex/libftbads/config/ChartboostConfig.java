package com.fennenex.libftbads.config;

/**
 * Chartboost app id and signature, set by AdsConfig from the server config.
 */
public class ChartboostConfig extends AbstractAdsConfig {
	private String _id;
	private String _signature;

	public void setId(String id) {
		_id = id;
	}

	public void setSignature(String signature) {
		_signature = signature;
	}
}
