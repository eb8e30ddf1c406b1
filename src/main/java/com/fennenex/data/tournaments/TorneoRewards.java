/*
 * Turns a JSON rewards object into three prize lists read from the oro, plata and bronce keys.
 * TorneoRewards builds one TorneoPrize per key, and each TorneoPrize builds one TorneoPrizeItem
 * per array element. Nothing is merged or sorted; element order is kept.
 */
package com.fennenex.data.tournaments;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorneoRewards {
	private TorneoPrize gold;
	private TorneoPrize bronz;
	private TorneoPrize silver;
	
	/**
	 * A null object returns early and leaves all three prizes null, so callers of the getters must
	 * handle null.
	 */
	public TorneoRewards(JSONObject jso){
		if(jso == null)
			return;
		
		this.gold 	= new TorneoPrize(jso.optJSONArray("oro"));
		this.bronz 	= new TorneoPrize(jso.optJSONArray("bronce"));
		this.silver = new TorneoPrize(jso.optJSONArray("plata"));
	}
	
	public TorneoPrize getGold() {
		return gold;
	}

	public TorneoPrize getBronz() {
		return bronz;
	}

	public TorneoPrize getSilver() {
		return silver;
	}

	public static class TorneoPrize {
		private TorneoPrizeItem[] prizes;
		
		/**
		 * A missing key gives a null array here, which leaves prizes null rather than empty; an
		 * empty array gives a zero-length array.
		 */
		public TorneoPrize(JSONArray jsona){
			if(jsona == null)
				return;
			
			this.prizes = new TorneoPrizeItem[jsona.length()];
			// optJSONObject yields null for an element that is not an object, and the item
			// constructor then throws NullPointerException on it.
			for(int i=0; i<jsona.length(); i++)
				this.prizes[i] = new TorneoPrizeItem(jsona.optJSONObject(i));
		}

		public TorneoPrizeItem[] getPrizes() {
			return prizes;
		}
	}
	
	public static class TorneoPrizeItem {
		private int type;
		private int amount;
		private JSONObject data;
		
		/**
		 * datos is optional: without it, getData returns null, while a missing tipo or cantidad
		 * reads as 0.
		 */
		public TorneoPrizeItem(JSONObject jso){
			this.type = jso.optInt("tipo");
			this.amount	= jso.optInt("cantidad");
			this.data = jso.optJSONObject("datos");
		}

		public int getType() {
			return type;
		}

		public int getAmount() {
			return amount;
		}

		public JSONObject getData() {
			return data;
		}
	}
}
