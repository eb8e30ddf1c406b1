/*
 * Base of the metric types, holding one event name stored as given, with no setter.
 */
package com.fennenex.metrics.model.metricmodel;

public class Metric
{
    private String eventName;

    public Metric(String eventName)
    {
        this.eventName = eventName;
    }

    public String getEventName()
    {
        return eventName;
    }
}
