/*
 * Holds the player list, a countdown in seconds and the draft button state as mapped by Gson
 * annotations, and ages that countdown from the moment this object was created.
 */
package com.fennenex.core.playertransaction.main.model;

import com.fennenex.core.draft.model.DraftButtonData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerTransactionData implements Serializable {
    private static final long serialVersionUID = -7950933978557102756L;
    /**
     * Not annotated for Gson; it records when the object was created, and getCountdown measures
     * elapsed seconds from it.
     */
    private long lastUpdate = System.currentTimeMillis();

    @Expose
    @SerializedName(value = "players")
    private List<PlayerTransaction> playerTransactions = new ArrayList<>();

    @Expose
    @SerializedName(value = "next_top_player_countdown", alternate = "next_draft_player_countdown")
    private int countdown;

    @Expose
    @SerializedName(value = "draft_status")
    DraftButtonData draftButtonData;


    public List<PlayerTransaction> getPlayerTransactions() {
        return playerTransactions;
    }

    /**
     * Either JSON key fills countdown. A countdown of 90 with 30 s elapsed reads as 60, and the
     * result is clamped at 0.
     */
    public int getCountdown() {
        long secondsSinceUpdated = (System.currentTimeMillis() - lastUpdate) / 1000;
        int remaining = (int) (countdown - secondsSinceUpdated);
        return remaining < 0 ? 0 : remaining;
    }

    public DraftButtonData getDraftButtonData() {
        return draftButtonData;
    }
}
