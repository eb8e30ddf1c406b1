// Stand-in for ironSource's ImpressionData: revenue and network of one shown ad.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionData {
	private final Double revenue;
	private final String adNetwork;

	public ImpressionData(Double revenue, String adNetwork) { this.revenue = revenue; this.adNetwork = adNetwork; }

	public Double getRevenue() { return revenue; }

	public String getAdNetwork() { return adNetwork; }

	/**
	 * Holds only revenue and adNetwork; ironSource's gives every impression field.
	 */
	public JSONObject getAllData() {
		JSONObject o = new JSONObject();
		try {
			o.put("revenue", revenue).put("adNetwork", adNetwork);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
