// Stand-in for AATKit's internal AbstractAdConfig: a placement's ad source with its percentage and priority, read by AdPicker.
package com.intentsoftware.addapptr.internal.config;

public class AbstractAdConfig {
	private final int percentage, priority;
	private final long lastTryTimestamp;

	public AbstractAdConfig(int percentage, int priority, long lastTryTimestamp) {
		this.percentage = percentage;
		this.priority = priority;
		this.lastTryTimestamp = lastTryTimestamp;
	}

	public int getPercentage() { return percentage; }

	public int getPriority() { return priority; }

	public long getLastTryTimestamp() { return lastTryTimestamp; }
}
