/*
 * Metric subclass with no fields of its own, only the inherited event name.
 */
package com.fennenex.metrics.model.metricmodel;

public class InterstitialShown extends Metric
{
    public InterstitialShown(String eventName)
    {
        super(eventName);
    }
}
