/*
 * Describes one league prize bracket: a rank letter in posicion, a min–max position range, a type,
 * a modification date and a list of ItemPremioLiga rewards. Instances are built either from a JSON
 * object through the Data wrapper or from a database Cursor row. toContentValue writes the same
 * column names the Cursor constructor reads, storing premios as Gson JSON so rows round-trip.
 * getViewItemPremio inflates a row layout and fills the rank range, the reward grids by item type
 * and an optional player card, tinting them by the letters A, B and C. The three date formats are
 * static, so every instance shares them.
 */
package com.fennenex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.SummerLeague.ItemPremioLiga;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PremioLiga implements Serializable {
	/**
	 * A fixed id keeps Java serialization of stored instances compatible across class changes.
	 */
	private static final long serialVersionUID = -8508056593644225096L;
	Date modificado;
	String posicion;
	int tipo;
	/**
	 * Can stay null: the JSON constructor only creates it when one of the source arrays has
	 * elements, and the Cursor constructor skips a null column.
	 */
	ArrayList<ItemPremioLiga> premios;
	/**
	 * 0 when unparseable; a posicionMaxima of 0 is shown as an open-ended range in
	 * getViewItemPremio.
	 */
	int posicionMinima;
	int posicionMaxima;
	/**
	 * Same pattern for parsing in both constructors and for getModificadoToString, so a stored
	 * string parses back on the next read.
	 */
	final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public PremioLiga() {
	}
	
	public PremioLiga(JSONObject premioLiga) {
		// Only a non-empty "modificado" is parsed; a parse failure is logged and modificado stays
		// null.
		if(!Data.getInstance(premioLiga).getString("modificado", "").toString().equals("") && Data.getInstance(premioLiga).getString("modificado").toString().length()>0) {
			try {
				this.modificado = DATE_TIME_FORMAT.parse(Data.getInstance(premioLiga).getString("modificado").toString());
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del premio. JSON" + e.getMessage());
			}
		}
		

		// "array_premios" takes priority; "premio" is read only when the first array has length 0.
		if(Data.getInstance(premioLiga).getJSONArray("array_premios").toJSONArray().length()>0) {
			if(this.premios == null) {
				this.premios = new ArrayList<ItemPremioLiga>();
			}
			
			for (int i = 0; i < Data.getInstance(premioLiga).getJSONArray("array_premios").toJSONArray().length(); i++) {
				JSONObject obj = Data.getInstance(premioLiga).getJSONArray("array_premios").getJSONObject(i).toJSONObject();
				// Empty objects are skipped here, but the "premio" branch adds every element
				// unchecked.
				if (obj.length() != 0){
					ItemPremioLiga itemPremio = new ItemPremioLiga(obj);
					this.premios.add(itemPremio);
				}
			}
		} else if (Data.getInstance(premioLiga).getJSONArray("premio").toJSONArray().length()>0) {
			if(this.premios == null) {
				this.premios = new ArrayList<ItemPremioLiga>();
			}
			
			JSONArray obj = Data.getInstance(premioLiga).getJSONArray("premio").toJSONArray();
			for (int i = 0; i < obj.length(); i++) {
				ItemPremioLiga itemPremio = new ItemPremioLiga(Data.getInstance(obj).getJSONObject(i).toJSONObject());
				this.premios.add(itemPremio);
			}
		}
		
		// POSICION MINIMA - MAXIMA
		String[] arrayPosicion = Data.getInstance(premioLiga).getString("rango").toString().split("-");
		
		// "rango" of "3-5" gives min 3 and max 5, and "10" gives min 10 with max left at 0. "3-"
		// splits to just "3" because split drops trailing empties, giving max 0. Any non-numeric
		// part becomes 0.
		try { this.posicionMinima = Integer.parseInt(arrayPosicion[0]); } catch (Exception e) {this.posicionMinima = 0;}
		if (arrayPosicion.length > 1) {
			try { this.posicionMaxima = Integer.parseInt(arrayPosicion[1]); } catch (Exception e) {this.posicionMaxima = 0;}
		}
		
		this.posicion = Data.getInstance(premioLiga).getString("posicion").toString();
		this.tipo = Data.getInstance(premioLiga).getInt("tipo").toInt();
	}
	
	/**
	 * Reads the column names that toContentValue writes, so both must change together.
	 */
	public PremioLiga (Cursor cursor) {
		if(cursor.getString(cursor.getColumnIndex("modificado")) != null && !cursor.getString(cursor.getColumnIndex("modificado")).equals("")) {
			try {
				this.modificado = PremioLiga.DATE_TIME_FORMAT.parse(cursor.getString(cursor.getColumnIndex("modificado")));
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del premio. CURSOR" + e.getMessage());
			}
		}
		
		// A null column leaves premios null, while malformed JSON prints the trace and falls back
		// to an empty list.
		if (cursor.getString(cursor.getColumnIndex("premio")) != null) {
			try {
				// The anonymous TypeToken subclass captures List<ItemPremioLiga> so Gson builds
				// typed elements. Gson's default List implementation is ArrayList, which the
				// assignment to the ArrayList field depends on.
				Type collectionType = new TypeToken<List<ItemPremioLiga>>(){}.getType();
				Gson gson = new Gson();
				this.premios = gson.fromJson(cursor.getString(cursor.getColumnIndex("premio")), collectionType);
			} catch (Exception e) { 
				e.printStackTrace(); 
				this.premios = new ArrayList<ItemPremioLiga>();
			}
		}
		
		this.posicionMinima = cursor.getInt(cursor.getColumnIndex("posicion_minima"));
		this.posicionMaxima = cursor.getInt(cursor.getColumnIndex("posicion_maxima"));
		this.posicion = cursor.getString(cursor.getColumnIndex("posicion"));
		this.tipo = cursor.getInt(cursor.getColumnIndex("tipo"));
	}
	
	/**
	 * Builds one prize row. Returns null without a context or when inflation fails. A null
	 * premios draws no prize.
	 */
	public static View getViewItemPremio (PremioLiga premioLiga, Context context) {
		
		if (context == null) {
			return null;
		}
		
		View view = Layer.inflar(context, R.layout.item_liga_premio, null, false);
		if(view == null) {
			return null;
		}
		
		// A posicionMaxima of 0 renders as "5º+" for min 5. Otherwise the localized "to" template
		// gets $$$1 and $$$2 replaced, so 1 and 3 insert "1º" and "3º".
		TextView tvClasificacion = ((TextView) view.findViewById(R.id.item_liga_premio_tv_clasificacion));
		tvClasificacion.setText(
					(premioLiga.getPosicionMaxima() == 0) ? premioLiga.getPosicionMinima() + "º+" 
							: Lang.get("liga", "to").replace("$$$1", premioLiga.getPosicionMinima()+"º").replace("$$$2", premioLiga.getPosicionMaxima() + "º")
				);
		
		((TextView) view.findViewById(R.id.item_liga_premio_tv_clasificacion_texto)).setText(Lang.get(R.string.tournament_ranked));
		
		// Set only by a type 9 item with player data; decides below whether the player section is
		// shown.
		boolean isPlayer = false;
		if (premioLiga.getPremios() != null)
		for (ItemPremioLiga item : premioLiga.getPremios()) {
			
			// Type 1 is coins, 2 is cash, 4 is equipment and 9 is a player; other types draw
			// nothing. Types 1 and 2 write the same grid views, so a later item of either type
			// overwrites an earlier one.
			switch (item.getTipoPremio()) {
			case 1:

				((LinearLayout) view.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)).setBackgroundResource(R.drawable.summer_rewards_coins_back);
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto)).setText(Lang.get(R.string.common_coins));
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_coins_cash)).setText(Functions.formatNumber(item.getCantidadPremio()));
				
				break;
				
			case 2:
				
				((LinearLayout) view.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)).setBackgroundResource(R.drawable.summer_rewards_cash_back_2);
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto)).setText(Lang.get(R.string.common_cash));
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_coins_cash)).setText(Functions.formatearNumeroCorto(item.getCantidadPremio()));
				
				break;

			case 4:
				
				// The URL is the CDN base, then the img_cab string, then a dot, then the equipment
				// image name, loaded into the view through the downloader's cache.
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + context.getResources().getString(R.string.img_cab) 
						+ "." + item.getDatosEquipamiento().getImagen(), ((ImageView) view.findViewById(R.id.item_liga_premio_iv_grid_equip_drink)));
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_equip_drink)).setText("x" + Functions.formatNumber(item.getDatosEquipamiento().getPartidos_valido()));
				((TextView) view.findViewById(R.id.item_liga_premio_tv_grid_equip_drink_texto)).setText(item.getDatosEquipamiento().getNombre().toUpperCase());
				
				break;
				
			case 9:
				
				if (item.getDatosJugador() != null) {
					
					((PlayerView) view.findViewById(R.id.item_liga_premio_pv_jugador))
							.load(item.getDatosJugador().getId(), 
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(), 
							ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
					
					((TextView) view.findViewById(R.id.item_liga_premio_tv_nombre_jugador))
							.setText(item.getDatosJugador().getNombre().toUpperCase() 
										+ "\n" + item.getDatosJugador().getApellido().toUpperCase());
					
					// Letters A, B and C pick the three item_liga_premio colors; any other letter
					// uses the team's main color.
					ForegroundColorSpan colorPosicion;
					if (premioLiga.getPosicion().equals("A")) {
						colorPosicion = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_oro));
					} else if (premioLiga.getPosicion().equals("B")) {
						colorPosicion = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_plata));
					} else if (premioLiga.getPosicion().equals("C")) {
						colorPosicion = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_bronce));
					} else {
						colorPosicion = new ForegroundColorSpan(Functions.getColorPrincipalTeam());
					}
					
					SpannableStringBuilder span = new SpannableStringBuilder(Functions.getPosString(item.getDatosJugador().getPosicion()) 
									+ " | " + Lang.get("comun", "nivel") + " " + item.getDatosJugador().getLevel());
					
					// The span starts just after the position text and " | ", so only the level
					// part is colored. A two-character position string starts the color at index
					// 5.
					span.setSpan(colorPosicion, (Functions.getPosString(item.getDatosJugador().getPosicion()) + " | ").length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					((TextView) view.findViewById(R.id.item_liga_premio_tv_posicion_jugador))
							.setText(span);
					
					isPlayer = true;
				}
				break;
				
			default:
				break;
			}
			
		}
		
		((TextView) view.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setText(premioLiga.getPosicion());
		
		// The same letter rule tints the rank background; A to C use dark text, and other letters
		// use the team contrast color.
		if (premioLiga.getPosicion().equals("A")) {
			((ImageView) view.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_oro));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else if (premioLiga.getPosicion().equals("B")) {
			((ImageView) view.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_plata));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else if (premioLiga.getPosicion().equals("C")) {
			((ImageView) view.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_bronce));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else {
			((ImageView) view.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(Functions.getColorPrincipalTeam());
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(Functions.getColorContrastePrincipalTeam());
			((TextView) view.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(Functions.getColorContrastePrincipalTeam());
		}
		
		// Without a player card, the player views are hidden and the rewards block gets a new top
		// margin. The params are set back on the view so the changed margin is applied.
		if (!isPlayer) {
			view.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.GONE);
			view.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_liga_premio_ll_recompensas).getLayoutParams();
			params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.item_liga_premio_ll_grid_player_margin_top);
			view.findViewById(R.id.item_liga_premio_ll_recompensas).setLayoutParams(params);
			((ImageView) view.findViewById(R.id.item_liga_premio_iv_shadow)).setAlpha(364);
		} else {
			// Made visible explicitly so the result does not rely on the layout's default
			// visibility.
			view.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.VISIBLE);
			view.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Builds a row whose keys match what the Cursor constructor reads. "premio" is left out when
	 * premios is null, which the Cursor constructor then reads back as null.
	 */
	public ContentValues toContentValue() {
		ContentValues values = new ContentValues();
		
		// IDENTIFICADOR
		values.put("posicion", this.getPosicion());
		
		//PREMIOS
		if(this.premios != null) {
			values.put("premio", new Gson().toJson(premios));
		}
		
		// POSICIONES
		values.put("posicion_minima", this.getPosicionMinima());
		values.put("posicion_maxima", this.getPosicionMaxima());
		
		//Modificado
		values.put("modificado", this.getModificadoToString());
		
		// Tipo
		values.put("tipo", this.getTipo());
		
		// A null modificado goes in as an empty string, which the Cursor constructor treats as no
		// date, so null survives the round trip.
		return values;
	}


	public java.util.Date getModificado() {
		return modificado;
	}

	public void setModificado(Date modificado) {
		this.modificado = modificado;
	}
	
	/**
	 * Returns an empty string for a null date; otherwise uses the same pattern the constructors
	 * parse with.
	 */
	public String getModificadoToString() {
		if(this.modificado == null) {
			return "";
		}
		return DATE_TIME_FORMAT.format(this.modificado);
    }

	public String getPosicion() {
		return posicion;
	}

	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}
	
	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	@Override
	public String toString() {
		String out = "PremioLiga [modificado=" + modificado + ", posicion=" + posicion + ", tipo=" + tipo + ", premios=[";
		
		// A null premios lists none. A trailing ", " remains, for example two items give
		// "premios=[a, b, ]]".
		if (this.premios != null)
		for (ItemPremioLiga premio : this.premios) {
			out = out + premio.toString() + ", ";
		}
		
		out = out + "]]";
		
		return out;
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
