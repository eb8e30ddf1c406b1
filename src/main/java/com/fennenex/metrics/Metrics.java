/*
 * Singleton entry point for the presentation layer: it decides which configured metrics to send
 * and hands each one to an interactor. loadConfiguration must run before any send method, since
 * each of them reads config. The two in-game moment metrics run as timed FirstSeconds interactors
 * kept in a map by type so clear() can kill them, and they start only after setFirstLogin(true).
 * Tutorial and ad-request metrics go straight to SendBasicMetricImpl.
 */
package com.fennenex.metrics;

import com.fennenex.executor.Interactor;
import com.fennenex.metrics.interactor.FirstSeconds;
import com.fennenex.metrics.interactor.FirstSecondsImpl;
import com.fennenex.metrics.interactor.SendBasicMetricImpl;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.metrics.model.MetricsConfig;
import com.fennenex.metrics.model.metricmodel.FirstMomentInGame;
import com.fennenex.metrics.model.metricmodel.MetricType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Metrics {

	public static Metrics instance;
	private boolean isFirstLogin;
	private MetricsConfig config;
	private Map<MetricType, Interactor> interactors;

	public static Metrics getInstance() {
		if(instance == null){
			instance = new Metrics();
		}
		
		return instance;
	}
	
	private Metrics() {
		// clear() runs while interactors is still null; both cancel methods return early on null,
		// and then the map is created.
		clear();
	}
	
	/*
	 * Comunicación con capa de presentación
	 * */
	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}
	
	public void sendStMomentInGame() {
		if(!isFirstLogin) return;
		
		if(!config.hasStMomentInGameMetric())
			return ;
		
		FirstMomentInGame metric = config.getStMomentInGameMetric();
		String eventName = metric.getEventName();
		int timeout = metric.getTimeout();
		FirstSeconds interactor = new FirstSecondsImpl(eventName, timeout);
		// A put under the same key replaces any earlier interactor for this type without killing
		// it, so clear() reaches only the most recent one.
		interactors.put(MetricType.ST_MOMENT_IN_GAME, interactor);
		interactor.execute();
	}

	public void sendNdMomentInGame() {
		if(!isFirstLogin) return;
				
		if(!config.hasNdMomentInGameMetric())
			return ;
		
		FirstMomentInGame metric = config.getNdMomentInGameMetric();
		String eventName = metric.getEventName();
		int timeout = metric.getTimeout();
		FirstSeconds interactor = new FirstSecondsImpl(eventName, timeout);
		interactors.put(MetricType.ND_MOMENT_IN_GAME, interactor);
		interactor.execute();
	}

	public void sendBeginsTutorial() {
		if(!config.hasBeginsTutorialMetric())
			return ;
		
		new SendBasicMetricImpl().execute(config.getBeginsTutorialMetric());
	}

	//// FIN COMUNICACIÓN CON CAPA DE PRESENTACIÓN
	
	
	public void loadConfiguration(MetricsConfig config) {
		this.config = config;
	}

	public void sendAppsFlyerReferingMetric(String stringExtra) {
	}
	
	public void clear() {
		// Killing the running moment interactors before the map is replaced makes their threads
		// return without sending.
		isFirstLogin = false;
		cancelFsMomentInGameMetric();
		cancelNdMomentInGameMetric();
		interactors = new HashMap<MetricType, Interactor>();
	}
	
	private void cancelNdMomentInGameMetric() {
		if(interactors == null)
			return;
		
		if(interactors.containsKey(MetricType.ND_MOMENT_IN_GAME))
			((FirstSeconds) interactors.get(MetricType.ND_MOMENT_IN_GAME)).kill();
	}

	private void cancelFsMomentInGameMetric() {
		if(interactors == null)
			return;
		
		if(interactors.containsKey(MetricType.ST_MOMENT_IN_GAME))
			((FirstSeconds) interactors.get(MetricType.ST_MOMENT_IN_GAME)).kill();
	}

	public void sendAdRequest(MetricAdInfo metricAdInfo) {
		MetricType type = MetricType.AD_REQUEST;
		if(!config.hasMetric(type))
			return ;
		
		JSONObject params = new JSONObject();
		// If the ad info's JSON cannot be parsed, the empty object created above is sent instead.
		try {
			params = new JSONObject(metricAdInfo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SendBasicMetricImpl().execute(config.getMetric(type), params);
	}
	
}
