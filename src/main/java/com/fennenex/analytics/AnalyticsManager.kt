/*
 * Declares the analytics operations: per-user default parameters, ad view, click and reward
 * events, and free-form named events with string parameters.
 */
package com.fennenex.analytics

import com.fennenex.data.Usuario

interface AnalyticsManager {
    fun updateDefaultParams(user: Usuario)

    fun logTestEvent()

    fun logBannerView(placement: String)

    fun logBannerClick(placement: String)

    fun logInterstitalView(placement: String)

    fun logVideoView(placement: String)

    fun logVideoReward(placement: String, amount: Int?, rewardType: String?)

    fun logEvent(event: String)

    fun logEvent(
        event: String,
        params: Map<String, String>
    )
}
