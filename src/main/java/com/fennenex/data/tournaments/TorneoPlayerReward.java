/*
 * Reads one player's reward from JSON: the nombre text as the message, the position, and the
 * premio array wrapped in a TorneoRewards.TorneoPrize.
 */
package com.fennenex.data.tournaments;

import org.json.JSONObject;

public class TorneoPlayerReward {
	private String msg;
	private int position;
	TorneoRewards.TorneoPrize prize;

	public TorneoPlayerReward(JSONObject datos){
		msg = datos.optString("nombre");
		position = datos.optInt("posicion");
		prize = new TorneoRewards.TorneoPrize(datos.optJSONArray("premio"));
	}

	public TorneoRewards.TorneoPrize getPrize() {
		return prize;
	}

	public String getMsg() {
		return msg;
	}

	public int getPosition() {
		return position;
	}

	
}
