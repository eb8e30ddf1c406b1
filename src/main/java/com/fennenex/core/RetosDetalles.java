/*
 * Shows one side of a match in the challenges section: the team's name, formatted team value and
 * level, its franchise decoration, and one row per equipment item with the total value that item
 * adds across the roster. The constructor picks the "local" or "visitante" object out of the match
 * JSON and caches the display strings. onCreateView inflates the layout, and onActivityCreated
 * then fills the texts, the decoration image and the equipment rows in that order. onDestroyView
 * removes those rows again.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class RetosDetalles extends CommonFragment{
	
	private JSONObject datos = null;

	private final int id_franquicia;
	private final String nombre;
	private final String value;
	private final String nivel;
        // Set when the visiting team has the same franchise as the local one
        private boolean equipacionVisitante = false;
	
	/**
	 * Only the visiting side can set equipacionVisitante, and only when both sides share
	 * id_franquicia; a local instance always leaves it false. value and nivel are stored already
	 * formatted by Functions.formatearNumero, so the views receive ready display strings.
	 */
	public RetosDetalles(boolean local, JSONObject miPartido){	
                if(!local && Data.getInstance(miPartido).getJSONObject("local").getInt("id_franquicia").toInt() == Data.getInstance(miPartido).getJSONObject("visitante").getInt("id_franquicia").toInt()){
                    this.equipacionVisitante = true;
                }

		this.datos = Data.getInstance(miPartido).getJSONObject(local?"local":"visitante").toJSONObject();

		id_franquicia = Data.getInstance(this.datos).getInt("id_franquicia").toInt();
		nombre = Data.getInstance(this.datos).getString("nombre").toString();
		value = Functions.formatearNumero(Data.getInstance(this.datos).getInt("team_value").toInt());
		nivel = Functions.formatearNumero(Data.getInstance(this.datos).getInt("nivel").toInt());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.retos_detalles, container, false);
	}

	/**
	 * Removes the equipment rows that inflarEquipamientos appended to retos_detalles_lv before the
	 * base class tears the view down.
	 */
	@Override
	public void onDestroyView(){
		((LinearLayout)getView().findViewById(R.id.retos_detalles_lv)).removeAllViews();
		super.onDestroyView();
	}
	/**
	 * Runs after onCreateView, so getView() returns the inflated retos_detalles layout in which
	 * every loader below looks up its views.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		loadTextos();
		loadResources();
		inflarEquipamientos();
	}
	
	private void loadTextos(){
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "retos"));
		((TextView)getView().findViewById(R.id.retos_detalles_tv_nombre)).setText(nombre);
		((TextView)getView().findViewById(R.id.retos_detalles_tv_value)).setText(value);
		((TextView)getView().findViewById(R.id.retos_detalles_tv_value)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
		((TextView)getView().findViewById(R.id.retos_detalles_tv_nivel)).setText(Lang.get("comun", "nivel")+": "+nivel);
		((TextView)getView().findViewById(R.id.retos_detalle_tv_equipamientos)).setText(Lang.get("comun", "equipamientos"));
	}
	private void loadResources(){
		ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)getView().findViewById(R.id.retos_detalles_tv_decor_team), id_franquicia, true);
	}
	/**
	 * Does nothing when the side has no equipamientos; in that case the roster is not read at all.
	 */
	private void inflarEquipamientos(){
		if(Data.getInstance(datos).getJSONArray("equipamientos").toJSONArray().length() != 0){
			LinearLayout ll = (LinearLayout)getView().findViewById(R.id.retos_detalles_lv);
			Iterator<?> it;
			
			// The roster is rebuilt from the values of the "plantilla" object. The keys are
			// discarded, and the order follows the JSONObject's key iteration.
			ArrayList<Jugador> plantilla = new ArrayList<Jugador>();
			JSONObject jg = Data.getInstance(this.datos).getJSONObject("plantilla").toJSONObject();
			if(jg.length() > 0){
				for (it=jg.keys(); it.hasNext();){
					String k = (String) it.next();
					Jugador j = new Jugador(Data.getInstance(jg).getJSONObject(k).toJSONObject());
					plantilla.add(j);
				}
			}
			
			for(int i=0; i<Data.getInstance(this.datos).getJSONArray("equipamientos").toJSONArray().length(); i++){
				// Inflated without attaching, so its views can be filled first; the row is added
				// to the list at the end of the iteration.
				View v = Layer.inflar(getActivity(), R.layout.item_retos_equipamiento, ll, false);
				Equipamiento e = new Equipamiento(Data.getInstance(this.datos).getJSONArray("equipamientos").getJSONObject(i).toJSONObject());
				// Total value of this item over the roster. A player counts when its position
				// equals the item's, or when the item's position is 0, which matches every player.
				// Players with id_pos_campo up to 6 add the full team_value, 7 to 10 add half with
				// integer division, and higher values add nothing. Example: team_value 5, position
				// 0, and twelve players with id_pos_campo 1 to 12 give 6×5 + 4×2 = 38.
				int sumaEquip = 0;
                                for (Jugador j : plantilla) {
                                    if (j.getPosicion() == e.getPosicion() || e.getPosicion() == 0) {
                                        if(j.getId_pos_campo()<=6){
                                            sumaEquip += e.getTeam_value();
                                        }
                                        else if(j.getId_pos_campo()<=10){
                                            sumaEquip += e.getTeam_value()/2;
                                        }
				}
				}
				
				((TextView)v.findViewById(R.id.item_retos_equipamiento_tv_nombre)).setText(e.getNombre());
				((TextView)v.findViewById(R.id.item_retos_equipamiento_tv_suma_value)).setText("+"+e.getTeam_value());
				((TextView)v.findViewById(R.id.item_retos_equipamiento_tv_total_value)).setText(Functions.formatearNumero(sumaEquip));
				((TextView)v.findViewById(R.id.item_retos_equipamiento_tv_total_value)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
				((TextView)v.findViewById(R.id.item_retos_equipamiento_tv_partidos)).setText("("+Functions.formatearNumero(e.getPartidos_valido())+" "+Lang.get("comun", "partidos")+")");
				// The image URL is the CDN base, then the img_cab string resource, a dot and the
				// item's imagen value.
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+e.getImagen(), (ImageView)v.findViewById(R.id.item_retos_equipamiento_iv));
				((ImageView)v.findViewById(R.id.item_retos_equipamiento_iv_position)).setImageResource(Functions.getIdImgPosTienda(e.getPosicion()));
				ll.addView(v);
			}
		}
	}
}
