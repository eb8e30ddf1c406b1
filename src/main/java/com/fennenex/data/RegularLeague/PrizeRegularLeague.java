/*
 * Describes the prizes for one position in a division. The JSON constructor reads the division,
 * the position and a classification value, then fills the prize list. First it may add an entry
 * carrying the current division minus the classification. This happens when the classification is
 * positive and the division is not BEST_DIVISIONES, or negative and not WORST_DIVISIONES. Then it
 * adds one ItemPremio for each semicolon-separated piece of the "premio" string.
 */
package com.fennenex.data.RegularLeague;

import com.fennenex.data.ItemPremio;
import com.fennenex.lib.data.Data;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrizeRegularLeague {
	int division, posicion, clasificacion;
	ArrayList<ItemPremio> premios;
	
	public PrizeRegularLeague(int division, int posicion, int clasificacion, ArrayList<ItemPremio> premios){
		this.division = division;
		this.posicion = posicion;
		this.clasificacion = clasificacion;
		this.premios = premios;
	}
	
	public PrizeRegularLeague(JSONObject json){
		this.division = Data.getInstance(json).getInt("division").toInt();
		this.posicion = Data.getInstance(json).getInt("posicion").toInt();
		this.clasificacion = Data.getInstance(json).getInt("clasificacion").toInt();
		
		String[] pre = Data.getInstance(json).getString("premio").toString().split(";");
		// premios is null at this point in this constructor, so a fresh list is always created.
		if(premios == null)
			premios = new ArrayList<ItemPremio>();
		
		// Example: if getDivision() returns 5, a classification of 1 gives 4 and a classification
		// of -1 gives 6. A classification of zero adds no entry.
		if(this.clasificacion > 0 && this.division != RegularLeague.BEST_DIVISIONES)
			premios.add(new ItemPremio(null, null, "", RegularLeague.getInstance().getDivision()-this.clasificacion , 6));
		else if(this.clasificacion < 0 && this.division != RegularLeague.WORST_DIVISIONES)
			premios.add(new ItemPremio(null, null, "", RegularLeague.getInstance().getDivision()-this.clasificacion , 6));
		
		// The literal text "null" means there are no prize pieces. Any other string is split on
		// ';' and each piece goes to ItemPremio's string constructor. split drops trailing empty
		// pieces, but an empty string still yields one empty piece.
		if(!Data.getInstance(json).getString("premio").toString().equals("null")){
			for(String i : pre){
				premios.add(new ItemPremio(i));
			}
		}
		
	}
	
	public int getDivision() {
		return division;
	}

	public void setDivision(int division) {
		this.division = division;
	}

	public int getPosicion() {
		return posicion;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}

	public int getClasificacion() {
		return clasificacion;
	}

	public void setClasificacion(int clasificacion) {
		this.clasificacion = clasificacion;
	}

	public ArrayList<ItemPremio> getPremios() {
		return premios;
	}

	public void setPremios(ArrayList<ItemPremio> premios) {
		this.premios = premios;
	}
}
