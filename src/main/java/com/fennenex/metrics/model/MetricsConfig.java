/*
 * Parses the metrics list JSON into a map from MetricType to a Metric model, which Metrics queries
 * through the has and get methods before sending. Each parse method reads the entry keyed by the
 * type's numeric value as a string. It skips the type when that entry has no keys, and otherwise
 * builds a model from the entry's name, plus a timeout for the two in-game moment types. Types
 * that are not configured are left out of the map, so their has method returns false.
 */
package com.fennenex.metrics.model;

import com.fennenex.lib.data.Data;
import com.fennenex.metrics.model.metricmodel.AdRequest;
import com.fennenex.metrics.model.metricmodel.BeginsTutorial;
import com.fennenex.metrics.model.metricmodel.FirstMomentInGame;
import com.fennenex.metrics.model.metricmodel.InterstitialShown;
import com.fennenex.metrics.model.metricmodel.Metric;
import com.fennenex.metrics.model.metricmodel.MetricType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetricsConfig {
	/**
	 * Holds at most one Metric per type. The getters cast to the concrete class that the matching
	 * parse method stores.
	 */
	private Map<MetricType, Metric> metricsList;
	
	public MetricsConfig(JSONObject config_metrics_list) {
		metricsList = new HashMap<MetricType, Metric>();
		parseStMomentInGame(config_metrics_list);
		parseNdMomentInGame(config_metrics_list);
		parseBeginsTutorial(config_metrics_list);
		parseInterstitalShown(config_metrics_list);
		parseAdRequest(config_metrics_list);
	}

	private void parseAdRequest(JSONObject config_metrics_list) {
		// The key is the type's value concatenated to an empty string; for instance, if getValue()
		// returned 7, the entry under "7" would be read.
		Data metricData = Data.getInstance(config_metrics_list).getJSONObject(""+MetricType.AD_REQUEST.getValue());
		JSONObject metric = metricData.toJSONObject();
		
		// Only an entry with no keys skips the type; any non-empty entry is parsed and stored.
		if(metric.length() == 0)
			return ;
		
		String eventName = Data.getInstance(metric).getString("name").toString();
		AdRequest adRequest	= new AdRequest(eventName);
		metricsList.put(MetricType.AD_REQUEST, adRequest);
	}

	private void parseInterstitalShown(JSONObject config_metrics_list) {
		Data metricData = Data.getInstance(config_metrics_list).getJSONObject(""+MetricType.AD_SHOWN.getValue());
		JSONObject metric = metricData.toJSONObject();
		
		if(metric.length() == 0)
			return ;
		
		String eventName = Data.getInstance(metric).getString("name").toString();
		InterstitialShown interstitialShown	= new InterstitialShown(eventName);
		metricsList.put(MetricType.AD_SHOWN, interstitialShown);
	}

	private void parseBeginsTutorial(JSONObject config_metrics_list) {
		Data metricData = Data.getInstance(config_metrics_list).getJSONObject(""+MetricType.BEGINS_TUTORIAL.getValue());
		JSONObject metric = metricData.toJSONObject();
		
		if(metric.length() == 0)
			return ;
		
		String eventName = Data.getInstance(metric).getString("name").toString();
		BeginsTutorial beginsTutorial = new BeginsTutorial(eventName);
		metricsList.put(MetricType.BEGINS_TUTORIAL, beginsTutorial);
	}

	private void parseStMomentInGame(JSONObject config_metrics_list) {
		Data metricData = Data.getInstance(config_metrics_list).getJSONObject(""+MetricType.ST_MOMENT_IN_GAME.getValue());
		JSONObject metric = metricData.toJSONObject();
		
		if(metric.length() == 0)
			return ;
		
		String eventName = Data.getInstance(metric).getString("name").toString();
		// timeout is in seconds, and FirstSecondsImpl multiplies it by 1000.
		int timeout = Data.getInstance(metric).getInt("timeout").toInt();
		
		// The first and second moments share the FirstMomentInGame model and differ only in the
		// JSON key they read and the map key they store under.
		FirstMomentInGame firstMomentInGame = new FirstMomentInGame(eventName, timeout);
		metricsList.put(MetricType.ST_MOMENT_IN_GAME, firstMomentInGame);
	}

	private void parseNdMomentInGame(JSONObject config_metrics_list) {
		Data metricData = Data.getInstance(config_metrics_list).getJSONObject(""+MetricType.ND_MOMENT_IN_GAME.getValue());
		JSONObject metric = metricData.toJSONObject();
		
		if(metric.length() == 0)
			return ;
		
		String eventName = Data.getInstance(metric).getString("name").toString();
		int timeout = Data.getInstance(metric).getInt("timeout").toInt();
		
		FirstMomentInGame firstMomentInGame = new FirstMomentInGame(eventName, timeout);
		metricsList.put(MetricType.ND_MOMENT_IN_GAME, firstMomentInGame);
	}

	public FirstMomentInGame getStMomentInGameMetric() {
		// Returns null when the type is not configured, so callers check hasStMomentInGameMetric
		// first, as Metrics does.
		return (FirstMomentInGame) metricsList.get(MetricType.ST_MOMENT_IN_GAME);
	}

	public boolean hasStMomentInGameMetric() {
		return metricsList.containsKey(MetricType.ST_MOMENT_IN_GAME);
	}

	public boolean hasNdMomentInGameMetric() {
		return metricsList.containsKey(MetricType.ND_MOMENT_IN_GAME);
	}

	public boolean hasBeginsTutorialMetric() {
		return metricsList.containsKey(MetricType.BEGINS_TUTORIAL);
	}

	public FirstMomentInGame getNdMomentInGameMetric() {
		return (FirstMomentInGame) metricsList.get(MetricType.ND_MOMENT_IN_GAME);
	}

	public BeginsTutorial getBeginsTutorialMetric() {
		return (BeginsTutorial) metricsList.get(MetricType.BEGINS_TUTORIAL);
	}

	public boolean hasMetric(MetricType metricType) {
		return metricsList.containsKey(metricType);
	}

	/**
	 * Returns null for a type that is not configured; Metrics.sendAdRequest checks hasMetric
	 * before calling it.
	 */
	public Metric getMetric(MetricType metricType) {
		return metricsList.get(metricType);
	}
}
