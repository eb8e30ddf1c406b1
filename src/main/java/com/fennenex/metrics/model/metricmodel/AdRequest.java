/*
 * Metric subtype whose only state is the inherited event name.
 */
package com.fennenex.metrics.model.metricmodel;

public class AdRequest extends Metric
{
    public AdRequest(String eventName)
    {
        super(eventName);
    }
}
