/*
 * Wraps one item of a promotion bundle, reading "tipo", "cantidad" and "datos" through Data. The
 * numeric strings are converted with ConvertUtils.safeInt only when requested.
 */
package com.fennenex.data.promotions;

import com.fennenex.lib.data.Data;
import com.fennenex.tools.ConvertUtils;

import org.json.JSONObject;

public class PromotionItem {
	private String tipo = "0";
	private String cantidad = "0";
	private JSONObject datos = null;
	
	public PromotionItem(JSONObject jItem){
		tipo = Data.getInstance(jItem).getString("tipo").toString();
		cantidad = Data.getInstance(jItem).getString("cantidad").toString();
		datos = Data.getInstance(jItem).getJSONObject("datos").toJSONObject();
	}
	
	public boolean exist(){
		// Only tipo is checked, so an item with a type but no amount still counts as existing.
		return !tipo.isEmpty();
	}
	
	public int getType(){
		return ConvertUtils.safeInt(tipo);
	}
	
	public int getAmmount(){
		return ConvertUtils.safeInt(cantidad);
	}
	
	public JSONObject getData(){
		return datos;
	}
}
