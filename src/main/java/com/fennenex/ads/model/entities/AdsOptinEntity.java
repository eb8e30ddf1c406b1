package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Opt-in video rewards ("video_rewards"): "sections" maps each section id (AdOptinType id) to its
 * reward values. The map is built by the deserializer AdsManagerSingleton registers.
 */
public class AdsOptinEntity {
	@Expose
	@SerializedName("sections")
	private Map<AdOptinType, AdOptinSection> sections;

	public Map<AdOptinType, AdOptinSection> getSections() {
		return sections;
	}
}
