package com.fennenex.busevents.topplayers;

/**
 * Posted when the negotiation data of a player transaction has been loaded, so the list redraws
 * the player as negotiating.
 */
public class OnTopPlayerOpenNegotiation {
}
