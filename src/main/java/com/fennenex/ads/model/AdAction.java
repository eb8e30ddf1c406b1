/*
 * Enumerates game actions that can trigger interstitials. Each one pairs a string id with an
 * identical Gson serialized name, and InterstitialConfig turns its configuration keys into
 * constants through getAdAction.
 */
package com.fennenex.ads.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum AdAction
{
	UNKNOWN("unknown"),
	@Expose
	@SerializedName("ganar_partido")
	WIN_MATCH("ganar_partido"),
	@Expose
	@SerializedName("invitacion_fans_enviada")
	SENT_FANS_INVITATION("invitacion_fans_enviada"),
	@Expose
	@SerializedName("contratar_entrenador")
	HIRE_COACH("contratar_entrenador"),
	@Expose
	@SerializedName("contratar_financiera")
	HIRE_FINANCE("contratar_financiera"),
	@Expose
	@SerializedName("iniciar_trabajo")
	START_JOB("iniciar_trabajo"),
	@Expose
	@SerializedName("borrar_mensajes")
	DELETE_MESSAGE("borrar_mensajes"),
	@Expose
	@SerializedName("entrar_juego")
	ENTER_GAME("entrar_juego"),
	@Expose
	@SerializedName("ingreso_banco")
	BANK_INCREASE("ingreso_banco"),
	@Expose
	@SerializedName("perder_partido")
	LOST_MATCH("perder_partido"),
	@Expose
	@SerializedName("cambiar_alineacion")
	CHANGE_LINEUP("cambiar_alineacion"),
	@Expose
	@SerializedName("subir_nivel")
	LEVEL_UP("subir_nivel"),
	@Expose
	@SerializedName("mejorar_jugador")
	IMPROVE_PLAYER("mejorar_jugador"),
	@Expose
	@SerializedName("app_launch")
	APP_LAUNCH("app_launch");

	private final String value;

	AdAction(String value)
	{
		this.value = value;
	}

	/**
	 * Linear scan over values() comparing ids with equals. Null or unmatched input yields UNKNOWN.
	 * For example, "ganar_partido" gives WIN_MATCH, while "WIN_MATCH" gives UNKNOWN.
	 */
	public static AdAction getAdAction(String value)
	{
		AdAction[] adActions = values();
		for(AdAction adAction : adActions)
			if(adAction.getId().equals(value))
				return adAction;
		return UNKNOWN;
	}

	public String getId()
	{
		return this.value;
	}
}
