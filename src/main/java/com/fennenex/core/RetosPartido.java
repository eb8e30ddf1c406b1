package com.fennenex.core;

import com.fennenex.core.game.GameFilm;

import org.json.JSONObject;

/**
 * Match playback opened after the challenge intro (RetosEmpezar): the match film of the received
 * match data.
 */
public class RetosPartido extends GameFilm {

	public RetosPartido(JSONObject receivedData) {
		setArguments(GameFilm.newInstance(receivedData).getArguments());
	}
}
