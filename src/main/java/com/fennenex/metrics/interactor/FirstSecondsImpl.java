/*
 * Waits a configured number of seconds on an executor thread, then posts the event name to the
 * metrics path, unless kill() was called first.
 */
package com.fennenex.metrics.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.executor.InteractorImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirstSecondsImpl extends InteractorImpl implements FirstSeconds{

	private static final int THREAD_WAITING = 1000;
	private int timeout;
	private String eventName;
	private volatile boolean isAlive;

	public FirstSecondsImpl(String fsMomentInEventName, int fsMomentInTimeout) {
		// The timeout arrives in seconds and is kept in milliseconds; for example, 30 becomes
		// 30000.
		timeout = fsMomentInTimeout * 1000;
		eventName = fsMomentInEventName;
		isAlive = true;
	}

	@Override
	public void run() {
		long time = System.currentTimeMillis();
		boolean timeExpired = (System.currentTimeMillis() - time < timeout) ? false : true;
		
		// Polls once a second, so a kill or an expired timeout is noticed up to about a second
		// late. A timeout of zero or less skips the loop and sends at once.
		while (!timeExpired && isAlive) {
			try {
				Thread.sleep(THREAD_WAITING);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			timeExpired = (System.currentTimeMillis() - time < timeout) ? false : true;
		}
		
		if(!isAlive)
			return ;
		
		sendMetric();
	}

	private void sendMetric() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eventName", eventName);
		try {
			Connect.getInstance().execute("Metrics/storeMetric", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void execute () {
		threadExecutor.run(this);
	}

	@Override
	public void kill() {
		isAlive = false;
	}
}
