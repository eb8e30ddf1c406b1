/*
 * Holds one player offered for exchange in a negotiation. Gson fills it from JSON through the
 * exposed, renamed fields, and the constructor passes type 1 to the parent so callers can tell it
 * apart from the type 0 action item. The player object is not read from JSON and is attached later
 * through setPlayer.
 */
package com.fennenex.core.playertransaction.negotiation.model.exchangedataitem;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.data.Jugador;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerExchangeDataItem extends ExchangeDataItem implements Serializable {

    private static final long serialVersionUID = 5370309416126408522L;

    @Expose
    @SerializedName("id_player")
    private int id;

    @Expose
    @SerializedName("level")
    private int level;

    /**
     * Any value of 1 or more counts as busy in isBusy; the presenter's add-all puts busy players
     * after free ones.
     */
    @Expose
    @SerializedName("convocado")
    private int status;

    @Expose
    @SerializedName("negotiation_points")
    private float negotiationPoints;

    @Expose
    @SerializedName("negotiation_selected")
    private int negotiationSelected;

    /**
     * Has no Expose annotation, so it stays null after Gson parsing until setPlayer is called.
     */
    private Jugador player;

    public PlayerExchangeDataItem() {
        // type 1: player item
        super(1);
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBusy() {
        return status >= 1;
    }

    public int getStatus() {
        return status;
    }

    public float getNegotiationPoints() {
        return negotiationPoints;
    }

    public boolean isSelected() {
        return negotiationSelected == 1;
    }

    public Jugador getPlayer() {
        return player;
    }

    public void setPlayer(Jugador player) {
        this.player = player;
    }

}
