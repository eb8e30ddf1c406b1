package com.intentsoftware.addapptr.internal

import com.intentsoftware.addapptr.internal.config.AbstractAdConfig
import com.intentsoftware.addapptr.internal.config.AdConfig

internal object AdPicker {
    /**
     * This is the algorithm used to pick an ad from the priority/percentage settings
     */
    fun pickAd(
        config: ArrayList<AbstractAdConfig>,
        stats: PlacementStats
    ): AbstractAdConfig? {
        var pickedAdPercentage = 0
        // 999999 means nothing has been picked yet. Any config with a lower priority number wins
        // on first sight.
        var pickedAdPriority = 999999
        var pickedAdLastTry: Long = 0
        var maxWeight = 0.0f
        var pickedConfig: AbstractAdConfig? = null
        for (ad in config) {
            if (ad is AdConfig) {
                // Configs for disabled networks are skipped before scoring, so they never affect
                // the pick.
                if (!SupportedNetworks.isNetworkEnabled(ad.network)) {
                    continue
                }
            }
            val weight: Float
            val percentage = ad.percentage
            // A zero percentage gives weight 0, so such a config wins only on priority or on a
            // tie.
            weight = if (percentage == 0) {
                0.0f
            } else {
                // This is our own algorithm for prioritizing ads by percentage among each other
                // Basically, the network that was the least prioritized in the past, gets a boost
                // This should even out the percentage differences and get as close to the set percentage as possible
                var weightBase = 0.0f
                var impressionsSoFar = 0.0f
                val totalImpressions = stats.totalImpressionsCount
                // With no impressions yet, weight is percentage / 50. For example, 30% gives 0.6.
                if (totalImpressions == 0) {
                    weightBase = ad.percentage.toFloat()
                    impressionsSoFar = 50.0f
                } else {
                    // Expected impressions over actual ones. At 200 total and 30%, 60 are
                    // expected. With 40 served the weight is 1.5, which boosts the network that
                    // fell behind.
                    weightBase = totalImpressions * ad.percentage / 100.0f
                    impressionsSoFar = stats.getImpressionsCount(ad).toFloat()
                    if (impressionsSoFar == 0.0f) {
                        // 0.8 avoids a division by zero and lifts an unserved network above its
                        // expected share (60 / 0.8 = 75).
                        impressionsSoFar = 0.8f
                    }
                }
                weightBase / impressionsSoFar
            }
            var ok = false
            // A lower priority number ranks higher and overrides any weight.
            if (ad.priority < pickedAdPriority) {
                // Network with higher priority has been selected
                ok = true
            }
            if (weight > maxWeight) {
                if (ad.priority <= pickedAdPriority) {
                    // The weight is heigher and priority not lower, so let's pick this config
                    ok = true
                }
            }
            if (ad.priority == pickedAdPriority && weight == maxWeight) {
                if (ad.percentage > pickedAdPercentage) {
                    // The weight is the same, but percentage is heigher, so let's pick this config
                    ok = true
                }
            }
            var pickedAdResRatio: Int
            // Both ratios default to 100, so configs without request stats count as perfect.
            var myAdResRatio = 100
            pickedAdResRatio = myAdResRatio
            if (ad.priority == pickedAdPriority && weight == maxWeight
                && ad.percentage == pickedAdPercentage
            ) {
                // if all prios and percentages are same, we pick the one with the best ratio (number of responses when compared to number of requests)
                val pickedAdStats = pickedConfig?.let {
                    stats.totalNetworksStatistics.get(
                        it
                    )
                }
                val myAdStats = stats.totalNetworksStatistics.get(ad)
                if (myAdStats != null && myAdStats.numRequests > 0) {
                    // Integer percentage. For example, 7 responses from 9 requests gives 77.
                    myAdResRatio = (myAdStats.numResponses * 100) / myAdStats.numRequests
                }
                if (pickedAdStats != null && pickedAdStats.numRequests > 0) {
                    pickedAdResRatio = (pickedAdStats.numResponses * 100) / pickedAdStats.numRequests
                }
                if (myAdResRatio > pickedAdResRatio) {
                    ok = true
                }
            }
            if (ad.priority == pickedAdPriority && weight == maxWeight
                && ad.percentage == pickedAdPercentage && myAdResRatio == pickedAdResRatio
            ) {
                // if all prios and percentages and ratios are same, we pick the one with the older lastTryTimestamp
                if (ad.lastTryTimestamp < pickedAdLastTry) {
                    ok = true
                }
            }

            // set new values as published ones (only if ok was set to true)
            if (ok) {
                pickedConfig = ad
                pickedAdPercentage = ad.percentage
                pickedAdPriority = ad.priority
                pickedAdLastTry = ad.lastTryTimestamp
                maxWeight = weight
            }
        }
        // Null when config is empty, or when no config beat the starting values.
        return pickedConfig
    }
}
