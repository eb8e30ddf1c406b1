package com.fennenex.core.playertransaction.negotiation.model;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a negotiation load: the negotiated player and the own players offered for the exchange.
 * Both are read through the adapters that GetNegotiatingPlayerTransactionImpl registers.
 */
public class PlayerTransactionNegotiationEntity {

    @Expose
    @SerializedName("player")
    private PlayerTransaction playerTransaction;

    @Expose
    @SerializedName("user_players")
    private List<ExchangeDataItem> exchangeDataItems = new ArrayList<>();

    public PlayerTransaction getPlayerTransaction() {
        return playerTransaction;
    }

    public List<ExchangeDataItem> getExchangeDataItems() {
        return exchangeDataItems;
    }
}
