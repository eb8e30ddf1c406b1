/*
 * Event wrapping the sold Jugador, stored as given and returned by its getter.
 */
package com.fennenex.busevents;

import com.fennenex.data.Jugador;

public class OnSoldPlayer {
	private Jugador soldPlayer;

	public OnSoldPlayer(Jugador soldPlayer) {
		this.soldPlayer = soldPlayer;
	}

	public Jugador getSoldPlayer() {
		return soldPlayer;
	}
}
