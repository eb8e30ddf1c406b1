/*
 * Models one equipment item parsed from JSON, with its price, currency, required level, position,
 * stock, limits and flags, and writes it back to JSON keeping only values that are set.
 * ComparadorEquipamientos orders items so that limited ones come first, locked ones last and new
 * ones early, and then falls back to level, position and a scaled price. The two-argument
 * constructor builds the bare id-and-count item that ItemPremio parses from a prize string.
 */
package com.fennenex.data;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Equipamiento {
	
	private int id;
	private int min_nivel;
	private int tipo;
	private int currency;
	private int coste;
	private String imagen;
	private int posicion;
	private float team_value;
	private int partidos_valido;
	private String img_comun;
	private int contador;
	private boolean bloqueado;
	private String nombre;
	private String descripcion;
	private boolean limitado;
	private long fecha_limited;
	private int stock;
	private String op;
	private boolean nuevo;
	
	/**
	 * This field and vacio are filled only through their setters; neither constructor reads them.
	 */
	private int min_slot;
	private boolean vacio;
	private boolean isOwned;
	private boolean isSelected;

	public Equipamiento(JSONObject data)
	{
		// Null or empty data leaves every field at its Java default, including a posicion of 0
		// rather than -1.
		if(data != null && data.length() > 0){
			this.setId(data.optInt("id"));
			min_nivel = data.optInt("min_nivel");
			tipo = data.optInt("tipo");
			currency = data.optInt("currency");
			coste = data.optInt("coste");
			imagen = data.optString("imagen");
			this.setImagen(imagen);
			// posicion defaults to -1 when the key is absent, which toJSONObject treats as unset
			// and leaves out.
			setPosicion(data.optInt("posicion", -1));
			team_value = (float)data.optDouble("team_value", 0);
			partidos_valido = data.optInt("partidos_valido");
			img_comun = data.optString("img_comun");
			this.setImg_comun(img_comun);
			contador = data.optInt("contador");
			this.setContador(contador);
			nombre = data.optString("nombre");
			this.setNombre(nombre);
			descripcion = data.optString("desc");
			this.setDescripcion(descripcion);
			fecha_limited = data.optLong("fecha_limited");
			// "limited" is read as a long and only 1 counts; the flags below likewise compare an
			// int to 1, with 0 as the default.
			limitado = data.optLong("limited") == 1;
			stock = data.optInt("stock");
			op = data.optString("op");
			bloqueado = data.optInt("bloqueado", 0) == 1;
			nuevo = data.optInt("nuevo", 0) == 1;
			isOwned = (data.optInt("owned",0) == 1);
			setSelected((data.optInt("seleccionada",0) == 1));
		}
	}

	/**
	 * Builds an item holding only an id and a partidos_valido count; every other field keeps its
	 * Java default, so posicion is 0 here.
	 */
	public Equipamiento(int id, int partidos_valido)
	{
		this.id = id;
		this.partidos_valido = partidos_valido;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getMin_slot() {
		return min_slot;
	}

	public int getMin_nivel() {
		return min_nivel;
	}

	public void setMin_Slot(int min_slot) {
		this.min_slot = min_slot;
	}
	
	public int getCurrency() {
		return currency;
	}

	public int getCoste() {
		return coste;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	
	public int getPosicion() {
		return posicion;
	}

	public void setPosicion(int posicion) {
		this.posicion = posicion;
	}
	
	public float getTeam_value() {
		return team_value;
	}

	public void setTeam_value(int team_value) {
		this.team_value = team_value;
	}

	public boolean isNuevo()
	{
		return nuevo;
	}

	public int getPartidos_valido() {
		return partidos_valido;
	}

	public String getImg_comun() {
		return img_comun;
	}

	public void setImg_comun(String img_comun) {
		this.img_comun = img_comun;
	}

	public int getContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}
	
	public boolean isBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public boolean isLimitado() {
		return limitado;
	}

	public long getFecha_limited() {
		return fecha_limited;
	}

	public void setFecha_limited(long fecha_limited) {
		this.fecha_limited = fecha_limited;
	}

	public int getStock() {
		return stock;
	}

	public boolean isVacio() {
		return vacio;
	}

	public void setVacio(boolean vacio) {
		this.vacio = vacio;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}
	
	/**
	 * Always writes id, and the currency under the key "tipo"; each other field is written only
	 * when it is positive, true or a non-empty string, so zeros, false flags and a posicion of -1
	 * are left out. Example: an item with coste 0 and stock 3 gets "stock" but no "coste".
	 */
	public JSONObject toJSONObject(){
		JSONObject res = new JSONObject();
		try {
			res.put("id", this.getId());
			res.put("tipo", this.getCurrency());
			if(this.getMin_nivel() > 0) res.put("min_nivel",this.getMin_nivel());
			if(this.isLimitado()) res.put("limitado", 1);
			if(this.getCoste() > 0) res.put("coste", this.getCoste());
			if(this.getImagen() != null && !this.getImagen().equals("")) res.put("imagen", this.getImagen());
			if(this.getPosicion() > -1) res.put("posicion", this.getPosicion());
			if(this.getTeam_value() > 0) res.put("team_value", this.getTeam_value());
			if(this.isNuevo()) res.put("nuevo", 1);
			if(this.getPartidos_valido() > 0) res.put("partidos_valido", this.getPartidos_valido());
			if(this.getImg_comun() != null && !this.getImg_comun().equals("")) res.put("img_comun", this.getImg_comun());
			if(this.getContador() > 0) res.put("contador", this.getContador());
			if(this.isBloqueado()) res.put("bloqueado", 1);
			if(this.getNombre() != null && !this.getNombre().equals("")) res.put("nombre", this.getNombre());
			if(this.getDescripcion() != null && !this.getDescripcion().equals("")) res.put("desc",this.getDescripcion());
			if(this.getFecha_limited() > 0) res.put("fecha_limited", this.getFecha_limited());
			if(this.getStock() > 0) res.put("stock",this.getStock());
			if(this.getOp() != null && !this.getOp().equals("")) res.put("op", this.getOp());
		} catch (JSONException e) {
			// A JSONException stops the remaining puts, and the partly filled object is still
			// returned.
			e.printStackTrace();
		}
		return res;
	}

	public boolean isOwned() {
		return isOwned;
	}

	public void setOwned(boolean isOwned) {
		this.isOwned = isOwned;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Rules are checked in turn: limited items before others, unlocked before locked, new before
	 * old; two locked items then go by min_nivel ascending.
	 */
	public static class ComparadorEquipamientos implements Comparator<Equipamiento> {
		public int compare(Equipamiento o1, Equipamiento o2) {
			// A position of 0 becomes 1000, so items at position 0 sort after those at positions
			// up to 999.
			int posicion1 = o1.getPosicion() == 0 ? 1000 : o1.getPosicion();
			int posicion2 = o2.getPosicion() == 0 ? 1000 : o2.getPosicion();
			if (o1.isLimitado() && !o2.isLimitado()) {
		        return -1;
			} else if (!o1.isLimitado() && o2.isLimitado()) {
		        return 1;
		    } else if (o1.isBloqueado() && !o2.isBloqueado()) {
		        return 1;
			} else if (!o1.isBloqueado() && o2.isBloqueado()) {
		        return -1;
			} else if (o1.isNuevo() && !o2.isNuevo()) {
		        return -1;
		    } else if (!o1.isNuevo() && o2.isNuevo()) {
		        return 1;
			} else if (o1.isBloqueado() && o2.isBloqueado()) {
				if(o1.getMin_nivel() < o2.getMin_nivel())
				{
					return -1;
				}
				else if(o1.getMin_nivel() > o2.getMin_nivel())
				{
					return 1;
				}
				else
				{
					return 0;
				}
			} else if (posicion1 <= posicion2 && o1.getNombre() != null) {
				if (posicion1 >= posicion2 && o2.getNombre() != null) {
					// costs in currency 1 are scaled before comparing prices
					int currency1 = o1.getCurrency();
					int price1 = o1.getCoste();
					// Example: coste 3 in currency 1 becomes 150000, so that item sorts after one
					// with coste 100000 in another currency.
					if(currency1==1) price1 *= 50000;
					
					int currency2 = o2.getCurrency();
					int price2 = o2.getCoste();
					if(currency2==1) price2 *= 50000;
					
					if(price1<price2)
					{
						return -1;
					}
					else if(price1>price2)
					{
						return 1;
					}
					else
					{
						return 0;
					}
				}
				return -1;
		    }
			// Reached when the first item's position is higher or its name is null, which places
			// it after the other.
			return 1;
		}
	}
}
