package com.fennenex.metrics.model.metricmodel;

/**
 * Metrics the client can send; each value is the key of its entry in config_metrics_types.
 */
public enum MetricType {
	ST_MOMENT_IN_GAME(1),
	ND_MOMENT_IN_GAME(2),
	BEGINS_TUTORIAL(3),
	AD_SHOWN(4),
	AD_REQUEST(5);

	private final int value;

	MetricType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
