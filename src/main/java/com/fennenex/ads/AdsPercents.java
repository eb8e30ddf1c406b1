/*
 * Ad percentages with three interstitial keys, each registered at 1.0 through
 * AbstractAdsPercents.addAdPercent; the JSON passed to the constructor is not read.
 */
package com.fennenex.ads;

import com.fennenex.libftbads.AbstractAdsPercents;

import org.json.JSONObject;

public class AdsPercents extends AbstractAdsPercents {

	public static String INTERS_ENTER_BIDS = "Entrar Fichajes";
	public static String INTERS_GAME_WON = "Ganar Partido";
	public static String INTERS_BANK_SAVE = "Guardar Dinero";
	
	public AdsPercents(JSONObject o) {
		addAdPercent(INTERS_ENTER_BIDS, 1.0F);
		addAdPercent(INTERS_GAME_WON, 1.0F);
		addAdPercent(INTERS_BANK_SAVE, 1.0F);
	}
}
