/*
 * Holds event name strings for auction activity: placing bids, being overbid, winning, viewing
 * player info or lists, and the overbid push, its click and its overlay.
 */
package com.fennenex.analytics

object Events {
    const val EVENT_AUCTIONS_NO_OVERBID = "auctions_no_overbid"
    const val EVENT_AUCTIONS_PUSH_OVERBID = "auctions_push_overbid"
    const val EVENT_AUCTIONS_CLICK_PUSH_OVERBID = "auctions_click_push_overbid"
    const val EVENT_AUCTIONS_SHOW_OVERBID_OVERLAY = "auctions_show_overbid_overlay"
    const val EVENT_AUCTIONS_SEE_PLAYER_INFO = "auctions_see_player_info"
    const val EVENT_AUCTIONS_SEE_PLAYER_LIST = "auctions_see_player_list"
    const val EVENT_AUCTIONS_PLAYER_BID = "auctions_player_bid"
    const val EVENT_AUCTIONS_PLAYER_OVERBID = "auctions_player_overbid"
    const val EVENT_AUCTIONS_PLAYER_WON = "auctions_player_won"
}
