/*
 * Sends analytics events to Firebase Analytics through one instance fetched from the given context
 * when the object is built. updateDefaultParams stores user fields as defaults that Firebase
 * attaches to events logged afterwards, so it must run before the events that should carry them.
 * Banner, interstitial and video views share the af_ad_view event name and differ only by
 * af_content_type, and each ad call records the placement. The generic logEvent forwards every map
 * entry as a string parameter.
 */
package com.fennenex.analytics

import android.content.Context
import android.os.Bundle
import com.fennenex.data.Usuario
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent

class AnalyticsManagerImpl(context: Context) : AnalyticsManager {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    override fun updateDefaultParams(user: Usuario) {
        val bundle = Bundle()
        // All four values are written as strings, numbers included, so reports see them as text.
        bundle.putString(AnalyticsEventParams.UID, user.userId.toString())
        bundle.putString(AnalyticsEventParams.LEVEL, user.nivel.toString())
        bundle.putString(AnalyticsEventParams.COINS, user.escudos.toString())
        bundle.putString(AnalyticsEventParams.CASH, user.presupuesto.toString())
        // Later events carry the values as of this call, so it must be called again after the
        // user's level, coins or cash change.
        firebaseAnalytics.setDefaultEventParameters(bundle)
    }

    override fun logTestEvent() {
        firebaseAnalytics.logEvent("test_event_name") {
            param("test_param_key", "test_param_value")
        }
    }

    override fun logBannerView(placement: String) {
        firebaseAnalytics.logEvent("af_ad_view") {
            param("af_content_type", "banner")
            param("placement", placement)
        }
    }

    override fun logBannerClick(placement: String) {
        firebaseAnalytics.logEvent("af_ad_click") {
            param("af_content_type", "banner")
            param("placement", placement)
        }
    }

    override fun logInterstitalView(placement: String) {
        firebaseAnalytics.logEvent("af_ad_view") {
            param("af_content_type", "interstitial")
            param("placement", placement)
        }
    }

    override fun logVideoView(placement: String) {
        firebaseAnalytics.logEvent("af_ad_view") {
            param("af_content_type", "video")
            param("placement", placement)
        }
    }

    override fun logVideoReward(placement: String, amount: Int?, rewardType: String?) {
        firebaseAnalytics.logEvent("video_reward") {
            param("af_content_type", "video")
            param("placement", placement)
            // amount and reward_type are added only when non-null, so a reward with neither logs
            // just the content type and placement.
            if (amount != null) {
                param("amount", amount.toString())
            }
            if (rewardType != null) {
                param("reward_type", rewardType)
            }
        }
    }

    override fun logEvent(event: String) {
        // An empty map logs the bare event name, with only the default parameters attached.
        logEvent(event, HashMap())
    }

    override fun logEvent(
        event: String,
        eventParams: Map<String, String>
    ) {
        firebaseAnalytics.logEvent(event) {
            eventParams.forEach { (key, value) ->
                param(key, value)
            }
        }
    }
}
