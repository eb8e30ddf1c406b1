/*
 * Declares refresh callbacks for game screens. Most take no arguments; the team sheet and
 * tournament updates take JSON data, and the market updates take a player id or a Jugador.
 */
package com.fennenex.interfaces;

import com.fennenex.data.Jugador;

import org.json.JSONObject;

public interface InterfazDeRetorno {

	void updateFBConnect();
	void updateGame();
	void updateHome();
	void updateEquipo();
	void updateFichaEquipo(JSONObject dataEquipo);
	void updateFinanzas();
	void updateMercadoCompra(final int idJugador);
	void updateMercadoVenta(Jugador jugador);
	void updateTransfers();
	void updateTorneos(JSONObject dataTorneos);
	void updateRoadTTRing();
	void updateMejorarJugador();

}
