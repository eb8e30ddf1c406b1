/*
 * Gift bonus variant that carries a player object, which Gson fills from the JSON key "datos"
 * because the field is marked for exposure.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

import com.fennenex.data.Jugador;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerGiftBonus extends GiftBonus {

    private static final long serialVersionUID = 7929729897615660807L;
    @SerializedName(value = "datos")
    @Expose
    Jugador player;

    public Jugador getPlayer() {
        return player;
    }
}
