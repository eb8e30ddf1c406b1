/*
 * Event wrapping one Jugador, stored as given and returned by its getter.
 */
package com.fennenex.busevents;

import com.fennenex.data.Jugador;

public class OnPlayerPlanetUp {
	private Jugador player;

	public OnPlayerPlanetUp(Jugador player) {
		this.player = player;
	}

	public Jugador getPlayer() {
		return player;
	}
}
