/*
 * Models one prize tier of a league: a ranking range, a letter grade in posicion, a type, and the
 * list of ItemPremioLiga rewards for finishing in that range. Objects come either from server JSON
 * or from a database Cursor row. toContentValue writes back exactly the columns the Cursor
 * constructor reads, with the rewards serialised as a JSON array string and the modification date
 * in DATE_TIME_FORMAT. getViewItemPremio turns a tier into an inflated item_liga_premio view,
 * filling the reward slots by item type and hiding the player block when no player reward is
 * present.
 */
package com.fennenex.data.SummerLeague;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremioLiga {
	
	/**
	 * Used both to parse and to format modificado, so a date saved by toContentValue parses back
	 * in the Cursor constructor; the patterns use the default locale.
	 */
	final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	
	/**
	 * Null when the source has no date or the date fails to parse.
	 */
	Date modificado;
	/**
	 * From JSON, this stays null until array_premios is non-empty. From a Cursor, it is a non-null
	 * list whenever the premio column is non-null, even if that column holds invalid JSON.
	 */
	ArrayList<ItemPremioLiga> premios;
	int posicionMinima;
	/**
	 * 0 means the range has no upper bound; the view then shows the minimum followed by º+.
	 */
	int posicionMaxima;
	/**
	 * Letter grade. A, B and C select gold, silver and bronze styling in getViewItemPremio, and
	 * the lower-cased grade also names the rank_ drawable, so A gives rank_a.
	 */
	String posicion;
	int tipo;
	
	public PremioLiga(){}
	
	public PremioLiga(JSONObject premio){
		
		// Parses only a non-empty date; a parse failure is logged and modificado stays null rather
		// than failing the whole object.
		if(!Data.getInstance(premio).getString("modificado", "").toString().equals("") && Data.getInstance(premio).getString("modificado").toString().length() > 0)
			try { modificado = DATE_TIME_FORMAT.parse(Data.getInstance(premio).getString("modificado").toString()); }
			catch (ParseException e) { Functions.myLog("error", "error al parsear fecha de modificacion del premio. JSON"+e.getMessage()); }
		
		if(Data.getInstance(premio).getJSONArray("array_premios").toJSONArray().length() > 0){
			if(premios == null) premios = new ArrayList<ItemPremioLiga>();
			for(int i=0; i<Data.getInstance(premio).getJSONArray("array_premios").toJSONArray().length(); i++){
				JSONObject p = Data.getInstance(premio).getJSONArray("array_premios").getJSONObject(i).toJSONObject();
				// Empty reward objects are skipped, so premios can be shorter than array_premios.
				if(p.length() != 0){
					ItemPremioLiga item = new ItemPremioLiga(p);
					premios.add(item);
				}
			}
		}
		
		// rango is either "min-max" or a lone minimum. "4-10" gives 4 and 10, while "11" gives 11
		// and leaves posicionMaxima at its default 0, which means open-ended. A non-numeric part
		// becomes 0, and the length check stops a lone value from indexing past the array.
		String[] rango = Data.getInstance(premio).getString("rango").toString().split("-");
		
		try { posicionMinima = Integer.parseInt(rango[0]); }catch (Exception e) { posicionMinima = 0; }
		if(rango.length > 1)try { posicionMaxima = Integer.parseInt(rango[1]); }catch (Exception e) {posicionMaxima = 0; }
		
		posicion = Data.getInstance(premio).getString("posicion").toString();
		tipo = Data.getInstance(premio).getInt("tipo").toInt();
	}
	
	/**
	 * Reads the columns that toContentValue writes; the cursor must already be positioned on a
	 * row.
	 */
	public PremioLiga(Cursor premio){
		if(premio.getString(premio.getColumnIndex("modificado")) != null && !premio.getString(premio.getColumnIndex("modificado")).equals(""))
			try { modificado = DATE_TIME_FORMAT.parse(premio.getString(premio.getColumnIndex("modificado"))); }
			catch (ParseException e) { Functions.myLog("error", "error al parsear fecha de modificacion del premio. CURSOR"+e.getMessage()); }
		
		if(premio.getString(premio.getColumnIndex("premio")) != null){
			if(premios == null) premios = new ArrayList<ItemPremioLiga>();
			ItemPremioLiga item;
			JSONArray arrayItemsPremios;
			try {
				// The premio column holds the JSON array string written by toContentValue. If it
				// cannot be parsed, the exception is swallowed and premios stays an empty list.
				arrayItemsPremios = new JSONArray(premio.getString(premio.getColumnIndex("premio")));
				JSONObject p;
				for(int i=0; i<arrayItemsPremios.length(); i++){
					p = Data.getInstance(arrayItemsPremios).getJSONObject(i).toJSONObject();
					if(p != null){
						item = new ItemPremioLiga(p);
						premios.add(item);
					}
				}
			} catch (JSONException e) {}
		}
		
		posicionMinima = premio.getInt(premio.getColumnIndex("posicion_minima"));
		posicionMaxima = premio.getInt(premio.getColumnIndex("posicion_maxima"));
		posicion = premio.getString(premio.getColumnIndex("posicion"));
		tipo = premio.getInt(premio.getColumnIndex("tipo"));
	}
	
	/**
	 * Returns null when there is no context or the layout cannot be inflated. Otherwise it returns
	 * the view unattached, for the caller to add.
	 */
	public static View getViewItemPremio(PremioLiga p, Context cxt){
		View vPremio = null;
		if(cxt == null) return vPremio;
		
		vPremio = Layer.inflar(cxt, R.layout.item_liga_premio, null, false);
		// Past this check the ranking label is built. A maximum of 0 shows, for example, "11º+".
		// Otherwise the liga/to text has $$$1 and $$$2 replaced with values such as "4º" and
		// "10º".
		if(vPremio == null) return vPremio;
		
		((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_clasificacion)).setText(p.getPosicionMaxima()==0?p.getPosicionMinima()+"º+":Lang.get("liga", "to").replace("$$$1", p.getPosicionMinima()+"º").replace("$$$2", p.getPosicionMaxima()+"º"));
		((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_clasificacion_texto)).setText(Lang.get("torneos", "clasificado"));
		
		// Set only when a type 9 reward carries player data; it decides below whether the player
		// block is shown.
		boolean hayJugador = false;
		
		if(p.getPremios() != null) for(ItemPremioLiga item: p.getPremios()){
			// Types 1 (coins) and 2 (cash) write into the same slot, as do repeated rewards of one
			// type, so the last matching item in the list wins; any other type is ignored.
			switch (item.getTipoPremio()) {
			case 1:
				
				((LinearLayout)vPremio.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)).setBackgroundResource(R.drawable.grid_coins);
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto)).setText(Lang.get("comun", "escudos"));
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash)).setText(Functions.formatearNumero(item.getCantidadPremio()));
				
				break;
			case 2:

				((LinearLayout)vPremio.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)).setBackgroundResource(R.drawable.grid_cash);
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto)).setText(Lang.get("comun", "cash"));
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash)).setText(Functions.formatearNumeroCorto(item.getCantidadPremio()));
				
				break;
			// Equipment reward: shows the CDN image, the number of valid matches as an "x" count,
			// and the upper-cased name.
			case 4:
				
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+cxt.getResources().getString(R.string.img_cab)+"."+item.getDatosEquipamiento().getImagen(), (ImageView)vPremio.findViewById(R.id.item_liga_premio_iv_grid_equip_drink));
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink)).setText("x"+Functions.formatearNumero(item.getDatosEquipamiento().getPartidos_valido()));
				((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink_texto)).setText(item.getDatosEquipamiento().getNombre().toUpperCase());
				
				break;
			case 9:
				
				if(item.getDatosJugador() != null){
					hayJugador = true;
					((PlayerView)vPremio.findViewById(R.id.item_liga_premio_pv_jugador)).load(item.getDatosJugador().getId(),ImageDownloader.getInstance().getDownloaderShirt().getUrl(),ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
					((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_nombre_jugador)).setText(item.getDatosJugador().getNombre().toUpperCase()+"\n"+item.getDatosJugador().getApellido().toUpperCase());
					// Grade colour: gold for A, silver for B, bronze for C, and the team colour
					// for any other grade.
					ForegroundColorSpan foregroundColor = null;
					
					if(p.getPosicion().equals("A"))
						foregroundColor = new ForegroundColorSpan(cxt.getResources().getColor(R.color.item_liga_premio_oro));
					else if(p.getPosicion().equals("B"))
						foregroundColor = new ForegroundColorSpan(cxt.getResources().getColor(R.color.item_liga_premio_plata));
					else if(p.getPosicion().equals("C"))
						foregroundColor = new ForegroundColorSpan(cxt.getResources().getColor(R.color.item_liga_premio_bronce));
					else
						foregroundColor = new ForegroundColorSpan(Functions.getColorPrincipalTeam());
						
					SpannableStringBuilder str = new SpannableStringBuilder(Functions.getPosString(item.getDatosJugador().getPosicion())+" | "+Lang.get("comun", "nivel")+" "+item.getDatosJugador().getNivel());
				    // The span starts after the position text and " | ", so only the level part
				    // takes the grade colour.
				    str.setSpan(foregroundColor, (Functions.getPosString(item.getDatosJugador().getPosicion())+" | ").length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    ((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_posicion_jugador)).setText(str);
				}
				
				break;
			}
		}
		
		((ImageView)vPremio.findViewById(R.id.item_liga_premio_iv_rank_clasificacion)).setImageResource(Functions.getResIdDrawable("rank_"+p.getPosicion().toLowerCase()));
		
		// Medal grades A, B and C drop the rank shadow and background image; any other grade keeps
		// the background, tinted with the team colour.
		if(p.getPosicion().equals("A") || p.getPosicion().equals("B") || p.getPosicion().equals("C")){
			vPremio.findViewById(R.id.item_liga_premio_iv_rank_shadow).setVisibility(View.GONE);
			vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion).setVisibility(View.GONE);
		}else{
			((ImageView)vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(Functions.getColorPrincipalTeam());
		}
		
		// Without a player reward, both player blocks are hidden and the rewards block takes the
		// item_liga_premio_ll_grid_player_margin_top margin instead; the else branch makes the
		// player blocks visible explicitly.
		if(!hayJugador){
			vPremio.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.GONE);
			vPremio.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)vPremio.findViewById(R.id.item_liga_premio_ll_recompensas).getLayoutParams());
			lp.topMargin = cxt.getResources().getDimensionPixelSize(R.dimen.item_liga_premio_ll_grid_player_margin_top);
			
			// Reassigning the layout params is what applies the changed top margin to the view.
			vPremio.findViewById(R.id.item_liga_premio_ll_recompensas).setLayoutParams(lp);
			
			((ImageView)vPremio.findViewById(R.id.item_liga_premio_iv_shadow)).setAlpha(364);
		}else{
			vPremio.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.VISIBLE);
			vPremio.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.VISIBLE);
		}
		
		return vPremio;
	}
	
	/**
	 * Column names match those the Cursor constructor reads. Rewards are stored as a JSON array
	 * string, which is "[]" when premios is null. A null date becomes an empty string, which the
	 * Cursor constructor treats as no date.
	 */
	public ContentValues toContentValue(){
		ContentValues cv = new ContentValues();
		cv.put("posicion", getPosicion());
		//premios array
		JSONArray premiosArray = new JSONArray();
		if(premios != null) for(ItemPremioLiga item: premios) premiosArray.put(item.toJSONObject());
		
		cv.put("posicion_minima", getPosicionMinima());
		cv.put("posicion_maxima", getPosicionMaxima());
		cv.put("premio", premiosArray.toString());
		cv.put("modificado", getModificadoToString());
		cv.put("tipo", getTipo());
		
		return cv;
	}
	
	/**
	 * @return the modificado
	 */
	public Date getModificado() {
		return modificado;
	}

	/**
	 * @param modificado the modificado to set
	 */
	public void setModificado(Date modificado) {
		this.modificado = modificado;
	}
	
	/**
	 * An empty string stands for no date, matching what both constructors skip when parsing.
	 */
	public String getModificadoToString(){
		return (modificado == null)?"":DATE_TIME_FORMAT.format(modificado);
	}

	/**
	 * @return the posicion
	 */
	public String getPosicion() {
		return posicion;
	}

	/**
	 * @param posicion the posicion to set
	 */
	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Each item is followed by ", ", including the last one.
	 */
	public String toString(){
		String retorno = "PremioLiga [modificado=" + modificado + ", posicion=" + posicion + ", tipo=" + tipo + ", premios=["; 
		
		if(premios != null) for (ItemPremioLiga item: premios) retorno += item.toString()+", ";

		return retorno+"]]";
	}
	
	public ArrayList<ItemPremioLiga> getPremios() {
		return premios;
	}

	public void setPremios(ArrayList<ItemPremioLiga> premios) {
		this.premios = premios;
	}

	public int getPosicionMinima() {
		return posicionMinima;
	}

	public void setPosicionMinima(int posicionMinima) {
		this.posicionMinima = posicionMinima;
	}

	public int getPosicionMaxima() {
		return posicionMaxima;
	}

	public void setPosicionMaxima(int posicionMaxima) {
		this.posicionMaxima = posicionMaxima;
	}
}
