/*
 * Holds one summer-league prize tier: a ranking range, a rank letter, a type, a list of
 * ItemPremioLiga rewards and a modification time. An instance is built either from a server
 * JSONObject or from a database Cursor row. toContentValue writes it back in the column layout the
 * Cursor constructor reads, storing the rewards as a Gson JSON string and the time as "yyyy-MM-dd
 * HH:mm:ss" text. getViewItemPremio turns one instance into an inflated list row. It fills shared
 * reward slots by each item's getTipoPremio value, so item order matters, and it colours the row
 * by the rank letter.
 */
package com.fennenex.data.SummerLeague;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PremioSummerLeague {
	/**
	 * The same pattern parses modificado in both constructors and formats it in
	 * getModificadoToString, so stored rows read back only while the pattern stays unchanged.
	 */
	static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	/**
	 * Null when the source had no value or the value failed to parse; getModificadoToString then
	 * yields an empty string.
	 */
	Date modificado;
	/**
	 * Stays null when the source has no prize data; the JSON path skips empty objects, so the list
	 * can be shorter than the server array.
	 */
	ArrayList<ItemPremioLiga> premios;
	/**
	 * Bounds of the ranking range; a posicionMaxima of 0 marks an open-ended range, which
	 * getViewItemPremio renders as "Nº+".
	 */
	int posicionMinima, posicionMaxima;
	/**
	 * Rank letter; getViewItemPremio gives "A", "B" and "C" fixed colours and uses team colours
	 * for anything else.
	 */
	String posicion;
	int tipo;

	public PremioSummerLeague() {

	}

	public PremioSummerLeague(JSONObject response) {
		// The first check uses an empty default so that a missing key counts as empty; only a
		// non-empty value is parsed.
		if (!Data.getInstance(response).getString("modificado", "").toString().equals("")
				&& Data.getInstance(response).getString("modificado").toString().length() > 0) {
			// A parse failure is only logged and leaves modificado null, so construction
			// continues.
			try {
				this.modificado = DATE_TIME_FORMAT.parse(Data.getInstance(response).getString("modificado").toString());
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del premio. JSON"+e.getMessage());
			}
		}
		// The list is created only when the array has at least one element, so an empty array
		// leaves premios null.
		if (Data.getInstance(response).getJSONArray("premio").toJSONArray().length() > 0) {
			if(premios == null)premios = new ArrayList<>();
			for(int i = 0; i < Data.getInstance(response).getJSONArray("premio").toJSONArray().length(); i++){
				JSONObject premio = Data.getInstance(response).getJSONArray("premio").getJSONObject(i).toJSONObject();
				// Empty objects are skipped rather than turned into blank reward items.
				if(premio.length() != 0){
					ItemPremioLiga premioliga = new ItemPremioLiga(premio);
					premios.add(premioliga);
				}
			}
		}
        // rango is split on '-'. For example, "3-5" gives posicionMinima 3 and posicionMaxima 5,
        // "10" gives 10 and leaves posicionMaxima at 0, and any non-numeric part becomes 0.
        String rango = Data.getInstance(response).getString("rango").toString();
        String[] rangos = rango.split("-");
        try{
			posicionMinima = Integer.parseInt(rangos[0]);
        }catch (Exception e){
        	posicionMinima = 0;
		}
		// With a single part there is no upper bound, and posicionMaxima keeps 0, which the view
		// treats as open-ended.
		if(rangos.length > 1) {
			try{
				posicionMaxima = Integer.parseInt(rangos[1]);
			}catch (Exception e){
				posicionMaxima = 0;
			}

		}
		this.posicion = Data.getInstance(response).getString("posicion").toString();
		this.tipo = Data.getInstance(response).getInt("tipo").toInt();
	}

	public PremioSummerLeague(Cursor response) {
		// The time is parsed only when the column is non-null and non-empty, which matches the
		// empty string that getModificadoToString writes for a null date.
		if (response.getString(response.getColumnIndex("modificado")) != null
				&& !response.getString(response.getColumnIndex("modificado")).equals("")) {
			try {
				this.modificado = DATE_TIME_FORMAT.parse(response.getString(response.getColumnIndex("modificado")));
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del premio. CURSOR"+e.getMessage());
			}
		}

		// The column holds the Gson array written by toContentValue. A TypeToken makes the
		// elements come back as ItemPremioLiga, and any decode error falls back to an empty list.
		if (response.getString(response.getColumnIndex("premio")) != null) {
			if(premios == null)premios = new ArrayList<>();
			try {
				Type listType = new TypeToken<List<ItemPremioLiga>>() {}.getType();
				premios = new Gson().fromJson(response.getString(response.getColumnIndex("premio")), listType);
			} catch (Exception e) {
				e.printStackTrace();
				premios = new ArrayList<>();
			}

		}

		// Unlike the JSON path, the bounds come from two separate columns that toContentValue has
		// already split.
		this.posicionMinima = response.getInt(response.getColumnIndex("posicion_minima"));
		this.posicionMaxima = response.getInt(response.getColumnIndex("posicion_maxima"));
		this.posicion = response.getString(response.getColumnIndex("posicion"));
		this.tipo = response.getInt(response.getColumnIndex("tipo"));
	}

	/**
	 * Builds one row of the prize list. It returns null when context is null or inflation fails,
	 * so callers must handle null. It expects getPosicion() to be non-null; a null getPremios()
	 * draws no prize.
	 */
	public static View getViewItemPremio(PremioSummerLeague premioSummerLeague, Context context){
		if(context == null)
			return null;
		View vPremio = Layer.inflar(context, R.layout.item_liga_premio, null, false);
		if(vPremio == null){
			return null;
		}


		//cambio de valor en la clasificacion
		TextView rango = (TextView) vPremio.findViewById(R.id.item_liga_premio_tv_clasificacion);
		// When posicionMaxima is 0 the label is open-ended, so a minimum of 10 gives "10º+".
		// Otherwise the "liga"/"to" text has $$$1 and $$$2 replaced, so 3 and 5 become "3º" and
		// "5º" inside that template.
		String referencia = premioSummerLeague.getPosicionMaxima()==0?premioSummerLeague.getPosicionMinima()+"º+":
				Lang.get("liga", "to").replace("$$$1",premioSummerLeague.getPosicionMinima()+"º").replace("$$$2",premioSummerLeague.getPosicionMaxima()+"º");
		rango.setText(referencia);
		//cambio de texto en rango
		TextView legendRank = (TextView) vPremio.findViewById(R.id.item_liga_premio_tv_clasificacion_texto);
		legendRank.setText(Lang.get(R.string.tournament_ranked));
		// These flags record which reward kinds have been drawn so far. Coins and cash compete for
		// the same two slots, so the order of the items decides where each one lands.
		boolean plata = false;
		boolean oro = false;
		boolean jugador = false;
		if (premioSummerLeague.getPremios() != null)
		for (ItemPremioLiga premio: premioSummerLeague.getPremios()) {
			//rellenar los premios que viene en el array
			switch (premio.getTipoPremio()){
				// Coins always take the coins/cash slot. If cash was drawn there first, its text
				// is copied into the equipment slot before being overwritten. For example, items
				// cash then coins leave cash in the equipment slot and coins in the coins/cash
				// slot.
				case 1:
					plata = true;
					if(oro){
						//el cash pasa al item del equipamiento
						vPremio.findViewById(R.id.item_liga_premio_ll_grid_equip_drink)
								.setBackgroundResource(R.drawable.summer_rewards_cash_back);
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink_texto))
								.setText(Lang.get(R.string.common_cash));
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink))
								.setText(((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash)).getText());
					}
					//los coins van en el item de coins/cash
					vPremio.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)
							.setBackgroundResource(R.drawable.summer_rewards_coins_back);
					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto))
							.setText(Lang.get(R.string.common_coins));
					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash))
							.setText(Functions.formatNumber(premio.getCantidadPremio()));
					break;
				// Cash goes to the equipment slot when coins already hold the coins/cash slot, and
				// otherwise into the coins/cash slot with its own background. Together with case
				// 1, this gives the same layout whichever order the two arrive in.
				case 2:
					oro = true;
					if(plata){
						//si ya hay coins, el cash va en el item del equipamiento
						vPremio.findViewById(R.id.item_liga_premio_ll_grid_equip_drink)
								.setBackgroundResource(R.drawable.summer_rewards_cash_back);
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink_texto))
								.setText(Lang.get(R.string.common_cash));
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink))
								.setText(Functions.formatearNumeroCorto(premio.getCantidadPremio()));
					} else {
						//si no, el cash va en el item de coins/cash
						vPremio.findViewById(R.id.item_liga_premio_ll_grid_coins_cash)
								.setBackgroundResource(R.drawable.summer_rewards_cash_back_2);
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash_texto))
								.setText(Lang.get(R.string.common_cash));
						((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_coins_cash))
								.setText(Functions.formatearNumeroCorto(premio.getCantidadPremio()));
					}
					break;
				// The image URL is the CDN base, the img_cab resource string, a dot and the item's
				// image name. Whichever runs last, this case or a cash item placed in the
				// equipment slot, sets that slot's texts.
				case 4:
					//cambio de imagen del bebedor
					ImageDownloader.getInstance().setImageCache(
							Config.config_cdn_base_url+ context.getResources().getString(R.string.img_cab)+
									"." +premio.getDatosEquipamiento().getImagen(), (ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_grid_equip_drink));
					//cambio de texto del bebedor
					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink)).setText("x" + Functions.formatNumber(premio.getDatosEquipamiento().getPartidos_valido()));
					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_grid_equip_drink_texto)).setText(premio.getDatosEquipamiento().getNombre().toUpperCase());
					break;
				// The renewals block is shown only when such an item exists. The amount uses the
				// default locale's grouping separators, so 1500 appears as "1,500" in English.
				case 16:
					ConstraintLayout layout_renewals =  vPremio.findViewById(R.id.item_liga_premio_cl_renewals_days);
					layout_renewals.setVisibility(View.VISIBLE);
					TextView subtitle = layout_renewals.findViewById(R.id.item_liga_premio_tv_renewals_days_subtitle);
					subtitle.setText(Lang.get("contracts", "days_left"));
					TextView title = layout_renewals.findViewById(R.id.item_liga_premio_tv_renewals_days_title);
					title.setText(String.format(Locale.getDefault(), "%,d", premio.getCantidadPremio()));
					break;
				// An item without player data is skipped and leaves jugador false, so the player
				// area is hidden further down.
				case 9:
					if(premio.getDatosJugador() == null){
						break;
					}
					//cargo la imagen del jugador
					((PlayerView) vPremio.findViewById(R.id.item_liga_premio_pv_jugador)).load(premio.getDatosJugador().getId(),
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
					//cambio el nombre
					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_nombre_jugador)).setText(premio.getDatosJugador().getNombre().toUpperCase()+"\n"+
							premio.getDatosJugador().getApellido().toUpperCase());
					//Posicion y nivel
					ForegroundColorSpan color;
					// The rank letter also picks the tint for the level part of the player's
					// position line.
					if (premioSummerLeague.getPosicion().equals("A")) {
						color = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_oro));
					} else if (premioSummerLeague.getPosicion().equals("B")) {
						color = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_plata));
					} else if(premioSummerLeague.getPosicion().equals("C")) {
						color = new ForegroundColorSpan(context.getResources().getColor(R.color.item_liga_premio_bronce));
					} else {
						color = new ForegroundColorSpan(Functions.getColorPrincipalTeam());
					}
					SpannableStringBuilder posicionString = new SpannableStringBuilder(Functions.getPosString(premio.getDatosJugador().getPosicion())
							+" | "+Lang.get("comun", "nivel")+" "+premio.getDatosJugador().getLevel());
					// The span starts after the position text and " | ", so only the "nivel" label
					// and the level number are tinted.
					posicionString.setSpan(color, (Functions.getPosString(premio.getDatosJugador().getPosicion())
							+" | ").length(), posicionString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					((TextView) vPremio.findViewById(R.id.item_liga_premio_tv_posicion_jugador)).setText(posicionString);
					jugador = true;
					break;
				default:
					break;
			}
		}

		//Rellenamos la clasificacion
		((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setText(premioSummerLeague.getPosicion());
		// The rank background is tinted and the two rank texts recoloured; "A", "B" and "C" get
		// fixed colours with dark text, and any other letter uses the team colour with its
		// contrast colour. A null posicion throws here.
		if (premioSummerLeague.getPosicion().equals("A")) {
			((ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_oro));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else if (premioSummerLeague.getPosicion().equals("B")) {
			((ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_plata));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else if(premioSummerLeague.getPosicion().equals("C"))  {
			((ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(context.getResources().getColor(R.color.item_liga_premio_bronce));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(context.getResources().getColor(R.color.negro_textos));
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(context.getResources().getColor(R.color.negro_textos));
		} else {
			((ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_fondo_clasificacion)).setColorFilter(Functions.getColorPrincipalTeam());
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank_clasificacion)).setTextColor(Functions.getColorContrastePrincipalTeam());
			((TextView)vPremio.findViewById(R.id.item_liga_premio_tv_rank)).setTextColor(Functions.getColorContrastePrincipalTeam());
		}

		// Without a player reward, both player areas are hidden and the rewards block's top margin
		// is set to the _65dp dimension.
		if(!jugador){
			vPremio.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.GONE);
			vPremio.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vPremio.findViewById(R.id.item_liga_premio_ll_recompensas).getLayoutParams();
			layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen._65dp);
			vPremio.findViewById(R.id.item_liga_premio_ll_recompensas).setLayoutParams(layoutParams);
			((ImageView) vPremio.findViewById(R.id.item_liga_premio_iv_shadow)).setAlpha(364);
		}else {
			vPremio.findViewById(R.id.item_liga_premio_ll_grid_player_info).setVisibility(View.VISIBLE);
			vPremio.findViewById(R.id.item_liga_premio_rl_jugador).setVisibility(View.VISIBLE);
		}


		return vPremio;
	}

	/**
	 * The keys match the columns read by the Cursor constructor. premio is left out when premios
	 * is null.
	 */
	public ContentValues toContentValue() {
		ContentValues values = new ContentValues();
		values.put("posicion", getPosicion());
		if(premios != null){
			Gson gson = new Gson();
			values.put("premio", gson.toJson(premios));
		}
		values.put("posicion_minima", getPosicionMinima());
		values.put("posicion_maxima", getPosicionMaxima());
		values.put("modificado", getModificadoToString());
		values.put("tipo", getTipo());
		return values;
	}

	public Date getModificado() {
		return modificado;
	}

	public void setModificado(Date modificado) {
		this.modificado = modificado;
	}

	/**
	 * The empty string for a null date is the value the Cursor constructor skips when reading
	 * back.
	 */
	public String getModificadoToString(){
		if(modificado == null){
			return "";
		}else{
			return DATE_TIME_FORMAT.format(modificado);
		}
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
		// Each reward item is followed by ", ", including the last one.
		String salida = "PremioLiga [modificado=" + modificado + ", posicion=" + posicion + ", tipo=" + tipo
				 + ", premios=" + "[";
		if (premios != null)
		for (ItemPremioLiga premio :
				premios) {
			salida += premio.toString()+", ";
		}
		salida += "]";
		 salida+= "]";

		return salida;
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
