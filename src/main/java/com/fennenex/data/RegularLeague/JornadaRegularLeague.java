/*
 * Holds one league round: its id, a date and its list of matches. One constructor takes an
 * explicit date string. The other walks every key of a JSON object, treats each key as a match id,
 * and builds an ItemPartidoRegularLeague for each non-empty entry, tagged with this round's id.
 * The round's date comes from the first match, in the key order that names() returns, whose date
 * parses. The match list stays null when no entry is added.
 */
package com.fennenex.data.RegularLeague;

import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JornadaRegularLeague{
	static final String LOG_TAG = "JornadaRegularLeague";
	
	static final SimpleDateFormat formatterINPUT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	/**
	 * Ascending by id; equal ids yield 0.
	 */
	public static class ComparadorJornadaRegularLeague implements Comparator<JornadaRegularLeague>{
		public int compare(JornadaRegularLeague o1, JornadaRegularLeague o2){
			if(o1.getId() > o2.getId())
				return 1;
			else if(o1.getId() < o2.getId())
				return -1;
			else
				return 0;
		}
	}
	
	private int id;
	private Date fecha = null;
	private ArrayList<ItemPartidoRegularLeague> partidos;
	
	/**
	 * This constructor leaves partidos null rather than empty, so callers of getPartidos must
	 * handle null.
	 */
	public JornadaRegularLeague(int id, String fecha){
		setId(id);
		
		try{
			setFecha(formatterINPUT.parse(fecha));
		}
		
		catch (ParseException e){
			Functions.myLog(LOG_TAG, "error al parsear la fecha de la jornada: " +e.getMessage());
			setFecha(null);
		}
		
		partidos = null;
	}
	
	public JornadaRegularLeague(int id, JSONObject json){
		setId(id);

		// names() returns null for an object with no keys. The loop condition checks for this, so
		// an empty round builds no list.
		JSONArray names = Data.getInstance(json).toJSONObject().names();
		
		for(int i=0; names != null && i<names.length(); i++){
			// Entries that are empty objects are skipped. Each key must be a decimal integer
			// string, or Integer.parseInt throws NumberFormatException.
			if(Data.getInstance(json).getJSONObject(names.optString(i)).toJSONObject().length() != 0){
			  ItemPartidoRegularLeague partido = new ItemPartidoRegularLeague(Integer.parseInt(names.optString(i)), Data.getInstance(json).getJSONObject(names.optString(i)).toJSONObject(), id);
	
			  // The list is created lazily, on the first non-empty entry.
			  if(partidos == null)
				 partidos = new ArrayList<ItemPartidoRegularLeague>();
			  
			  // Example: take matches "3" and "4", where "3" has an unparseable date. The attempt
			  // on "3" logs the error and leaves fecha null, so "4" is tried next and its date is
			  // used.
			  if(getFecha() == null){
				  try{
					  this.fecha = formatterINPUT.parse(Data.getInstance(json).getJSONObject(names.optString(i)).getString("fecha").toString());
				  }
				  catch (ParseException e){
					  Functions.myLog(LOG_TAG, "error al parsear la fecha de la jornada: " +e.getMessage());
					  setFecha(null);
				  }
			  }
	
			  partidos.add(partido);
			}
		}
	}

	//METODOS:
	public int getId(){
		return id;
	}

	public void setId(int id){
		this.id = id;
	}

	public ArrayList<ItemPartidoRegularLeague> getPartidos(){
		return partidos;
	}

	public void setPartidos(ArrayList<ItemPartidoRegularLeague> partidos){
		this.partidos = partidos;
	}

	public Date getFecha(){
		return fecha;
	}

	public void setFecha(Date fecha){
		this.fecha = fecha;
	}
	
	/**
	 * Builds a new formatter on each call and upper-cases the result, for example "SAT 19:30 ET"
	 * in an English locale.
	 */
	public String getFechaDayWeek(){
		if(fecha == null)
			return "";
		SimpleDateFormat formatterDayWeek = new SimpleDateFormat("E HH:mm", Locale.getDefault());
		return (formatterDayWeek.format(this.fecha) +" ET").toUpperCase(Locale.getDefault());
	}
}
