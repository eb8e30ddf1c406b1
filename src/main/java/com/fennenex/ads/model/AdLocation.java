/*
 * Maps game screens to the string ids that BannerConfig uses as configuration keys. Lookup by id
 * falls back to UNKNOWN.
 */
package com.fennenex.ads.model;

public enum AdLocation
{
	UNKNOWN(""), MORE("menu_mas"), AUCTIONS("subastas"), DIRECT_BUY("direct_buy"), TEAM("equipo"), FINANCES("finanzas"), FANS("fans"),
	HIRE_EMPLOYEE("mejorar_empleado"), MATCHES("retos"), TOURNAMENTS("torneos_ronda"), BANK("finanzas_banco"), NEWSPAPER("newspaper"),
	SELLMARKET("transfers_market_sell"), BUYMARKET("transfers_market_buy"), TRANSFERS("transfers"), MY_ACCOUNT("mi_cuenta"), MESSAGES("mensajes"),
	IMPROVE_PLAYER("equipo_mejorar_jugador"), FREE_COINS_OFFERWALL("offerwall_nbagm"), RENEWALS("renovaciones"), TOP_PLAYERS("top_players"),
	DRAFT("draft"), TOURNAMENTS_CONFERENCE_SELECTION("torneos_seleccion_conferencia"), TOURNAMENTS_MAP("torneos_mapa_conferencia"),
	TOURNAMENTS_ENTRANCE("torneos_ficha_torneo"), EQUIPMENT_FILE_INFO("ficha_equipo"), SETTINGS("ajustes"), FRIENDS_FANS("fans_tab_mas"),
	JOBS("trabajos");

	private final String value;

	AdLocation(String value)
	{
		this.value = value;
	}

	/**
	 * Scans constants in declaration order. Null or unmatched ids give UNKNOWN, and "equipo" gives
	 * TEAM.
	 */
	public static AdLocation getAdLocation(String value)
	{
		AdLocation[] adLocations = values();
		for(AdLocation adLocation : adLocations)
			if(adLocation.getId().equals(value))
				return adLocation;
		return UNKNOWN;
	}

	public String getId()
	{
		return this.value;
	}

	/**
	 * Returns the constant name, such as TEAM, not the id "equipo". Use getId wherever a
	 * configuration key is needed.
	 */
	@Override
	public String toString()
	{
		return name();
	}
}
