package com.fennenex.core.playertransaction.confirmation.model;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;

import java.io.Serializable;
import java.util.List;

/**
 * Terms of a negotiation: the player signed, the own players given in exchange and the price.
 * Passed between screens as a fragment argument.
 */
public class NegotiationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PlayerTransaction playerTransaction;
    private final List<PlayerExchangeDataItem> selectedPlayers;
    private final long cash;
    private final long coins;
    /**
     * Message of the server reply that closed the negotiation; null until then.
     */
    private String closeNegotiationMessage;

    public NegotiationData(PlayerTransaction playerTransaction, List<PlayerExchangeDataItem> selectedPlayers, long cash, long coins) {
        this.playerTransaction = playerTransaction;
        this.selectedPlayers = selectedPlayers;
        this.cash = cash;
        this.coins = coins;
    }

    public PlayerTransaction getPlayerTransaction() {
        return playerTransaction;
    }

    public List<PlayerExchangeDataItem> getSelectedPlayers() {
        return selectedPlayers;
    }

    public long getCash() {
        return cash;
    }

    public long getCoins() {
        return coins;
    }

    public String getCloseNegotiationMessage() {
        return closeNegotiationMessage;
    }

    public void setCloseNegotiationMessage(String closeNegotiationMessage) {
        this.closeNegotiationMessage = closeNegotiationMessage;
    }
}
