/*
 * Represents one match of a league round, built from a JSON object that is passed to the
 * superclass, plus an id and a round number supplied by the caller. The constructor parses the
 * object's "fecha" string with the pattern yyyy-MM-dd HH:mm:ss; if parsing fails it logs the error
 * and leaves the date null. getFechaDayWeek turns the date into a short weekday-and-time label,
 * and the nested comparator orders matches by id.
 */
package com.fennenex.data.RegularLeague;

import com.fennenex.data.ItemPartido;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ItemPartidoRegularLeague extends ItemPartido{
	static final String LOG_TAG = "ItemPartidoRegularLeague";
	
	/**
	 * Both patterns use the device's default locale, so the weekday names in the day-week label
	 * follow that locale.
	 */
	static final SimpleDateFormat formatterINPUT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	static final SimpleDateFormat formatterDayWeek = new SimpleDateFormat("E HH:mm", Locale.getDefault());
	
	/**
	 * Orders matches by ascending id. The ids are compared rather than subtracted, so extreme
	 * values cannot overflow.
	 */
	public static class ComparadorPartidoRegularLeague implements Comparator<ItemPartidoRegularLeague>{
		public int compare(ItemPartidoRegularLeague o1, ItemPartidoRegularLeague o2){
			if(o1.getId() > o2.getId())
				return 1;
			else if(o1.getId() < o2.getId())
				return -1;
			else
				return 0;
		}
	}
	
	private int jornada, id;
	private Date fecha = null;
	
	public ItemPartidoRegularLeague(int id, JSONObject json, int jornada){
		super(json);
		
		setId(id);
		setJornada(jornada);
		
		try{
			// A malformed date is logged and stored as null, and getFechaDayWeek then returns an
			// empty string.
			setFecha(formatterINPUT.parse(Data.getInstance(json).getString("fecha").toString()));
		}
		catch (ParseException e){
			Functions.myLog(LOG_TAG, "error al parsear la fecha: " +e.getMessage());
			setFecha(null);
		}
	}

	//METODOS:
	/**
	 * @return the jornada
	 */
	public int getJornada() {
		return jornada;
	}

	/**
	 * @param jornada the jornada to set
	 */
	public void setJornada(int jornada) {
		this.jornada = jornada;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the fecha
	 */
	public Date getFecha() {
		return fecha;
	}

	/**
	 * @param fecha the fecha to set
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	
	/**
	 * For example, a Saturday at 19:30 in an English locale gives "Sat 19:30 ET". Unlike the
	 * round's version, this label is not upper-cased.
	 */
	public String getFechaDayWeek(){
		if(getFecha() == null)
			return "";
		return (formatterDayWeek.format(getFecha()) +" ET");
	}
}
