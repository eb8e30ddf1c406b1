package com.fennenex.metrics.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.metrics.model.metricmodel.Metric;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends one metric event to "Metrics/storeMetric" on the executor thread, with its extra params
 * (if any) beside eventName. The reply is not read.
 */
public class SendBasicMetricImpl extends InteractorImpl {

	private Map<String, String> params;

	public void execute(Metric metric) {
		execute(metric, new JSONObject());
	}

	public void execute(Metric metric, JSONObject extraParams) {
		params = new HashMap<String, String>();
		Iterator<String> keys = extraParams.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			params.put(key, extraParams.optString(key));
		}
		params.put("eventName", metric.getEventName());
		threadExecutor.run(this);
	}

	@Override
	public void run() {
		try {
			Connect.getInstance().execute("Metrics/storeMetric", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
