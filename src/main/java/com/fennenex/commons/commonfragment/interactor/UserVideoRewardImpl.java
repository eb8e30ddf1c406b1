/*
 * Sends a signed reward request on a background executor and reports back on the main thread.
 * execute stores its arguments in fields, and run then reads them to build a hashed, signed form,
 * merges in the ad metric fields, posts the form through the shared Connect instance and parses
 * the reply. Network and JSON failures go to the connection-error path.
 */
package com.fennenex.commons.commonfragment.interactor;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.connect.Connect;
import com.fennenex.data.Config;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.tools.Functions;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVideoRewardImpl extends InteractorImpl implements UserVideoReward {

	private int amount;
	private UserVideoReward.Callback callback;
	private MetricAdInfo metricAdInfo;
	private String provider;
	private String securityToken;
	private VideoLocation videoLocation;

	@Override
	public void execute(VideoLocation videoLocation, int amount, String securityToken, String provider, MetricAdInfo metricAdInfo, UserVideoReward.Callback callback) {
		// The base class's callback field is set too, so its notify helpers reach the same
		// listener.
		super.callback = callback;
		this.callback = callback;
		this.amount = amount;
		this.securityToken = securityToken;
		this.provider = provider;
		this.metricAdInfo = metricAdInfo;
		this.videoLocation = videoLocation;

		threadExecutor.run(this);
	}

	@Override
	public void run() {
		// Seconds since the epoch; with amount 50 and a timestamp of 1000 the hashed text is
		// "50_1000". The timestamp is not sent as its own field.
		long timestamp = System.currentTimeMillis() / 1000;
		String hash = Functions.encriptar_chorizo(String.format("%s_%s", amount, timestamp), Config.config_private_key_chorizo);
		String newSignature = String.format("%s#%s", hash, securityToken);
		Map<String, String> params = new HashMap<>();
		params.put("hash", hash);
		params.put("signature", Functions.sha1Hash(newSignature));
		params.put("provider", provider);

		Type mapType = new TypeToken<HashMap<String, String>>() {
		}.getType();
		// Metric keys are copied after hash, signature and provider, so a metric key with one of
		// those names replaces that value.
		Map<String, String> metricAdInfoMap = gson.fromJson(metricAdInfo.toString(), mapType);

		for (Map.Entry<String, String> entry : metricAdInfoMap.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}

		String jsonStr;
		try {
			jsonStr = Connect.getInstance().execute(videoLocation.getVideoRewardData().getEndpoint(), params);
		} catch (IOException e) {
			notifyOnConnectionError(e.getMessage());
			return;
		}

		try {
			updateData(jsonStr);
			JSONObject json = new JSONObject(jsonStr);
			notifyStatusServerError(json);

			// The callback fires only when ErrorManager finds no error, and it reports the
			// requested amount, not a value from the reply.
			if (!ErrorManager.getInstance().check(json)) {
				notifyOnUserVideoRewarded();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyOnConnectionError(e.getMessage());
		}
	}

	private void notifyOnUserVideoRewarded() {
		mainThread.post(() -> callback.onUserVideoRewarded(videoLocation, amount));
	}
}
