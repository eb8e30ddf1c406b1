/*
 * Metric carrying an integer timeout besides its event name, both set only at construction.
 */
package com.fennenex.metrics.model.metricmodel;

public class FirstMomentInGame extends Metric
{
    private int timeout;

    public FirstMomentInGame(String eventName, int timeout)
    {
        super(eventName);
        this.timeout = timeout;
    }

    public int getTimeout()
    {
        return timeout;
    }
}
