package com.fennenex.data;

import android.view.View;

/**
 * What a line-up card carries while dragged: the player and the card's view.
 */
public class DragInfo {

    private Jugador player;
    private View view;

    public DragInfo(Jugador player, View view) {
        this.player = player;
        this.view = view;
    }

    public Jugador getPlayer() {
        return player;
    }

    public void setPlayer(Jugador player) {
        this.player = player;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    // Old names, still called by the older line-up screens.
    public Jugador getJ() { return getPlayer(); }
    public void setJ(Jugador j) { setPlayer(j); }
}
