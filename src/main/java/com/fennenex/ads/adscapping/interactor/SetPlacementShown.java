/*
 * Contract for reporting a shown ad placement to the server.
 */
package com.fennenex.ads.adscapping.interactor;

import com.fennenex.executor.Interactor;
import com.fennenex.metrics.model.MetricAdInfo;

public interface SetPlacementShown extends Interactor {
    void execute(MetricAdInfo metricAdInfo);
}
