/*
 * Read-only stat summary that pairs the player's own figures with nba_ prefixed counterparts, a
 * multiplier and text fields, with every field marked with @Expose for Gson. The class offers no
 * setters, so its values are expected from field-level deserialization. SortNBAInfo orders a list
 * of these by id.
 */
package com.fennenex.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Comparator;

public class NBAInfo implements Serializable{
	private static final long serialVersionUID = -7061928424308553957L;
	
	@Expose
	private int id;
	@Expose
	private float stl;
	@Expose
	private float pts;
	@Expose
	private int tipo;
	@Expose
	private float blk;
	@Expose
	private float ast;
	@Expose
	private float reb;
	@Expose
	private float total;
	@Expose
	private float nba_blk;
	@Expose
	private float nba_ast;
	@Expose
	private float nba_pts;
	@Expose
	private float nba_stl;
	@Expose
	private float nba_reb;
	@Expose
	private float nba_multiplier;
	@Expose
	private String nba_pv_avg;
	@Expose
	private String partidos;
	/**
	 * Kept as the title when no titulo value replaces it.
	 */
	@Expose
	private String titulo = "Bonus name";
	
	
	public int getId() {
		return id;
	}
	public float getNba_stl() {
		return nba_stl;
	}
	public float getNba_pts() {
		return nba_pts;
	}
	public int getTipo() {
		return tipo;
	}
	public float getAst() {
		return ast;
	}
	public float getNba_reb() {
		return nba_reb;
	}
	public float getNba_blk() {
		return nba_blk;
	}
	public float getStl() {
		return stl;
	}
	public float getBlk() {
		return blk;
	}
	public float getReb() {
		return reb;
	}
	public String getTitulo() {
		return titulo;
	}
	public float getTotal() {
		return total;
	}
	public float getPts() {
		return pts;
	}
	public float getNba_ast() {
		return nba_ast;
	}
	public String getPartidos() {
		return partidos;
	}
	public float getNba_multiplier() {
		return nba_multiplier;
	}
	public String getNba_pv_avg() {
		return nba_pv_avg;
	}
	
	/**
	 * Clase para poder ordenar el arreglo de elementos NBAInfo
	 *
	 */
	public static class SortNBAInfo implements Comparator<NBAInfo> 
	{
	    @Override
	    public int compare(NBAInfo obj1, NBAInfo obj2) 
	    {
	    	// Orders by ascending id: ids 3 and 7 give -1, so 3 sorts first. Equal ids give 0 and
	    	// keep their relative order under a stable sort such as Collections.sort.
	    	if(obj1.getId() > obj2.getId())
	    		return 1;
	    	else
	    		if(obj1.getId() < obj2.getId())
	    			return -1;
	    		else
	    			return 0;
	    }
	}
}
