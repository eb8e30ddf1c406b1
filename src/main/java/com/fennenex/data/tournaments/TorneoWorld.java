/*
 * Builds one tournament world from JSON: plain fields come from lenient opt reads, and the packs
 * array is read strictly, with each element turned into a TorneoPack. Once built, the fields
 * change only through the setters.
 */
package com.fennenex.data.tournaments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorneoWorld{
	private String image;
	private int progress;
	private boolean special;
	private String name;
	private float obtainedPrizes;
	private TorneoPack packs[];
	private int lastPack;
	
	/**
	 * Throws JSONException when packs is absent or not an array, so a world is never built without
	 * its pack list.
	 */
	public TorneoWorld(JSONObject jso) throws JSONException {
		this.image = jso.optString("imagen");
		this.progress = jso.optInt("progreso");
		int especial = jso.optInt("especial");
		// Only the exact value 1 sets special; a missing key reads as 0, so 0, 2 and a missing key
		// all give false.
		this.special = especial == 1 ? true : false;
		this.name = jso.optString("nombre");
		// optDouble returns NaN when the key is missing or not numeric, and the float cast keeps
		// NaN, so callers comparing this value should expect it.
		this.obtainedPrizes = (float) jso.optDouble("trofeos_conseguidos");
		this.lastPack = jso.optInt("ultimo_pack");
		
		JSONArray jsa = jso.getJSONArray("packs");
		this.packs  = new TorneoPack[jsa.length()];
		for(int i=0; i<this.packs.length; i++)
			this.packs[i] = new TorneoPack((JSONObject) jsa.get(i));
	}
	
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public boolean isSpecial() {
		return special;
	}
	
	public void setSpecial(boolean special) {
		this.special = special;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public float getObtainedPrizes() {
		return obtainedPrizes;
	}
	
	public void setObtainedPrizes(float obtainedPrizes) {
		this.obtainedPrizes = obtainedPrizes;
	}
	
	/**
	 * Returns the stored array itself, so changing its elements changes this world's packs.
	 */
	public TorneoPack[] getPacks() {
		return packs;
	}
	
	public void setPacks(TorneoPack[] packs) {
		this.packs = packs;
	}
	
	public int getLastPack() {
		return lastPack;
	}
	
	public void setLastPack(int lastPack) {
		this.lastPack = lastPack;
	}
}
