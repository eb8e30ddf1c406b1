/*
 * Holds analytics parameter key strings; AnalyticsManagerImpl writes four of them into Firebase's
 * default event parameters.
 */
package com.fennenex.analytics

object AnalyticsEventParams {
    const val UID: String = "id_usuario"
    const val PLAYER_ID: String = "id_player"
    const val LEVEL: String = "level"
    const val COINS: String = "coins"
    const val CASH: String = "cash"
}
