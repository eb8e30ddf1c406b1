/*
 * Metric subclass that adds nothing; its type and inherited event name identify it.
 */
package com.fennenex.metrics.model.metricmodel;

public class BeginsTutorial extends Metric
{

    public BeginsTutorial(String eventName)
    {
        super(eventName);
    }
}
