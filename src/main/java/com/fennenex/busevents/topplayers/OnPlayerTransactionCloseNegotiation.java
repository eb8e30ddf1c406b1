package com.fennenex.busevents.topplayers;

/**
 * Posted when a player transaction negotiation has been closed (signed) on the server.
 */
public class OnPlayerTransactionCloseNegotiation {
}
