/*
 * Serializable event carrying a list of players and a list of feed players, stored by reference
 * and returned as is by the getters. The fixed serialVersionUID keeps serialized forms compatible
 * when the class changes.
 */
package com.fennenex.busevents.renewals;

import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Jugador;

import java.io.Serializable;
import java.util.List;

public class OnRenewalsUpdate implements Serializable {
	private static final long serialVersionUID = -6554199342095686175L;
	private List<Jugador> players;
	private List<FeedPlayer> feedPlayers;

	public OnRenewalsUpdate(List<Jugador> players, List<FeedPlayer> feedPlayers) {
		this.players = players;
		this.feedPlayers = feedPlayers;
	}

	public List<Jugador> getPlayers(){
		return players;
	}

	public List<FeedPlayer> getFeedPlayers() {
		return feedPlayers;
	}
}
