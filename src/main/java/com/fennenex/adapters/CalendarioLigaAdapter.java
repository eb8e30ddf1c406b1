/*
 * Supplies a list widget with league calendar rows, one per CalendarioLiga game in a list shared
 * with the caller. getView inflates a row or reuses a recycled one, caching its child views in a
 * ViewHolder. It then shows one of three sub-layouts based on the game state: a finished game with
 * its score, an upcoming game with its date and time, or a live game. Team acronyms come from
 * Config.equipos, looked up by team id. Any row involving Config.id_franquicia is tinted with
 * Functions.getColorPrincipalTeam().
 */
package com.fennenex.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CalendarioLigaAdapter extends BaseAdapter {
	private ArrayList<CalendarioLiga> list;

    /**
     * The adapter keeps the caller's list itself rather than a copy, so clear() and later changes
     * act on that same list.
     */
    public CalendarioLigaAdapter(ArrayList<CalendarioLiga> cal) {
        list = new ArrayList<CalendarioLiga>();
        list = cal;
    }
    
    /**
     * Returns the index of the first LIVE game by counting every item up to and including it. For
     * example, [JUGADO, JUGADO, LIVE] gives 2. If no game is live, the loop runs to the end and
     * returns size - 1, and an empty list returns -1.
     */
    public int getFirstLive(){
    	int pos = -1;
    	for (CalendarioLiga l: list){
    		if (l.getEstadoPartido() == CalendarioLiga.LIVE){
    			pos++;
    			break;
    		}else
    			pos++;
    	}
    	return pos;
    } 

    public void clear() {
        list.clear();
    }
    
    public ArrayList<CalendarioLiga> getList(){
    	return list;
    }

    public int getCount() {
        return list.size();
    }

    public CalendarioLiga getItem(int position) {
        return list.get(position);
    }

    /**
     * Always returns 0, so rows have no stable ids.
     */
    @Deprecated
    public long getItemId(int id) {
        return 0;
    }
    
    /**
     * Builds one calendar row. Every state branch sets the visibility of all three sub-layouts,
     * because a recycled view may still show the layout of the row that used it before.
     */
    public View getView(int position, View view, ViewGroup parent) {
        CalendarioLiga cal = list.get(position);
        // Returning null here relies on the list widget tolerating a null row for a null entry.
        if(cal == null) return null;
        ViewHolder holder;
        
        // The child views are looked up only when a row is inflated. Recycled rows reuse the
        // holder stored in the view's tag.
        if(view == null){
        	holder = new ViewHolder();
        	LayoutInflater li = LayoutInflater.from(parent.getContext());
            view = li.inflate(R.layout.item_liga_home_partido, parent, false);
            holder.item_liga_home_partido_iv_bar = (ImageView) view.findViewById(R.id.item_liga_home_partido_iv_bar);
            holder.item_liga_home_partido_tv_fecha = (TextView ) view.findViewById(R.id.item_liga_home_partido_tv_fecha);
            
            holder.item_liga_home_partido_tv_life_equipos = (TextView ) view.findViewById(R.id.item_liga_home_partido_tv_life_equipos);
            // Saves the XML default text colors when the view is first inflated. The live branch
            // needs them to restore a row that was tinted with the franchise color while showing
            // another game.
            holder.item_liga_home_partido_tv_life_equipos_colors = holder.item_liga_home_partido_tv_life_equipos.getTextColors();
            
            holder.item_liga_home_partido_ll_pasado_equipos = (LinearLayout) view.findViewById(R.id.item_liga_home_partido_ll_pasado_equipos);
            holder.item_liga_home_partido_tv_pasado_equipos = (TextView) view.findViewById(R.id.item_liga_home_partido_tv_pasado_equipos);
            holder.item_liga_home_partido_tv_pasado_resultados = (TextView) view.findViewById(R.id.item_liga_home_partido_tv_pasado_resultados);
            
            holder.item_liga_home_partido_ll_futuro_equipos = (LinearLayout) view.findViewById(R.id.item_liga_home_partido_ll_futuro_equipos);
            holder.item_liga_home_partido_tv_futuro_equipos = (TextView) view.findViewById(R.id.item_liga_home_partido_tv_futuro_equipos);
            holder.item_liga_home_partido_tv_futuro_fecha_mes = (TextView) view.findViewById(R.id.item_liga_home_partido_tv_futuro_fecha_mes);
            holder.item_liga_home_partido_tv_futuro_fecha_dia = (TextView) view.findViewById(R.id.item_liga_home_partido_tv_futuro_fecha_dia);
            view.setTag(holder);
        }else{
        	holder = (ViewHolder) view.getTag();
        }
        
        if(cal.getEstadoPartido() == CalendarioLiga.JUGADO){//Partido jugado y finalizado
        	holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.GONE);
        	holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.VISIBLE);
        	holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.GONE);
        	
        	// The span offsets below assume a three-letter home acronym followed by the newline at
        	// index 3. For "LAL\nBOS", the home span is 0..3 and the visitor span is 3..7.
        	SpannableString equipos_text = new SpannableString(Config.equipos.get(cal.getId_team_home()).getAcronimo()+"\n"+
        	 										 Config.equipos.get(cal.getId_team_visitor()).getAcronimo());
        	// The score split point is the digit count of the home points. For 102 and 98, the
        	// text is "102\n98", the home span is 0..3 and the visitor span is 3..6.
        	SpannableString resultados_text = new SpannableString(cal.getHome_pts()+"\n"+
        											    		  cal.getVisitor_pts());//gris si perdiste, blanco si ganaste
        	// Equal scores fall into the else branch, so on a tie the visitor is shown in white.
        	if(cal.getHome_pts()>cal.getVisitor_pts()){//si gano el home
        		equipos_text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 3, 0);
        		equipos_text.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario)), 3, equipos_text.length(), 0);
	        	resultados_text.setSpan(new ForegroundColorSpan(Color.WHITE), 0,(cal.getHome_pts()+"").length(), 0);
	        	resultados_text.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario)), (cal.getHome_pts()+"").length(), resultados_text.length(), 0);
        	}else{//gano el visitor
        		equipos_text.setSpan(new ForegroundColorSpan(Color.WHITE), 3, equipos_text.length(), 0);
        		equipos_text.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario)),0, 3, 0);
	        	resultados_text.setSpan(new ForegroundColorSpan(Color.WHITE), (cal.getHome_pts()+"").length(), resultados_text.length(), 0);
	        	resultados_text.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario)),0, (cal.getHome_pts()+"").length(), 0);
        	}
        	
        	holder.item_liga_home_partido_tv_pasado_equipos.setText(equipos_text);
        	holder.item_liga_home_partido_tv_pasado_resultados.setText(resultados_text);
        	// Formats the full weekday name in the default locale and keeps its first three
        	// letters, so "Tuesday" becomes "TUE FINAL".
        	holder.item_liga_home_partido_tv_fecha.setText(new SimpleDateFormat("EEEE").format(cal.getGame_date_time()).substring(0,3).toUpperCase()+" FINAL");
        	holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        }else if(cal.getEstadoPartido() == CalendarioLiga.POR_JUGAR){//Partido no jugado
        	holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.VISIBLE);
        	holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.GONE);
        	holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.GONE);
        	
        	holder.item_liga_home_partido_tv_futuro_equipos.setText(Config.equipos.get(cal.getId_team_home()).getAcronimo()+"\n"+
        														  Config.equipos.get(cal.getId_team_visitor()).getAcronimo());
        	// Shows the day of the month with two digits, for example "05".
        	holder.item_liga_home_partido_tv_futuro_fecha_dia.setText(new SimpleDateFormat("dd").format(cal.getGame_date_time()));
        	// This view shows the three-letter weekday abbreviation, built the same way as in the
        	// finished-game branch.
        	holder.item_liga_home_partido_tv_futuro_fecha_mes.setText(new SimpleDateFormat("EEEE").format(cal.getGame_date_time()).substring(0,3).toUpperCase());
        	// Shows the kick-off as a 12-hour time with an AM/PM marker, for example "07:30 PM
        	// ET". The ET suffix is added as plain text.
        	holder.item_liga_home_partido_tv_fecha.setText(new SimpleDateFormat("hh:mm aa").format(cal.getGame_date_time()).toString().toUpperCase()+" ET");
        	
        	holder.item_liga_home_partido_tv_futuro_equipos.setTextColor(Color.WHITE);
        	holder.item_liga_home_partido_tv_futuro_fecha_dia.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        	holder.item_liga_home_partido_tv_futuro_fecha_mes.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        	holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        }else if(cal.getEstadoPartido() == CalendarioLiga.LIVE){//Partido en directo
        	holder.item_liga_home_partido_ll_futuro_equipos.setVisibility(View.GONE);
        	holder.item_liga_home_partido_ll_pasado_equipos.setVisibility(View.GONE);
        	holder.item_liga_home_partido_tv_life_equipos.setVisibility(View.VISIBLE);
        	
        	holder.item_liga_home_partido_tv_life_equipos.setText(Config.equipos.get(cal.getId_team_home()).getAcronimo()+"\n"+ Config.equipos.get(cal.getId_team_visitor()).getAcronimo());
        	// The label text comes from the Lang table, using section "liga" and key "en_directo".
        	holder.item_liga_home_partido_tv_fecha.setText(Lang.get("liga", "en_directo"));
        	
        	// A live game involving the user's franchise is tinted in the team color. Other live
        	// games get the saved default colors back.
        	if(cal.getId_team_home() == Config.id_franquicia || cal.getId_team_visitor() == Config.id_franquicia){
        		holder.item_liga_home_partido_tv_life_equipos.setTextColor(Functions.getColorPrincipalTeam());
        		holder.item_liga_home_partido_tv_fecha.setTextColor(Functions.getColorPrincipalTeam());
        	}else{
        		holder.item_liga_home_partido_tv_life_equipos.setTextColor(holder.item_liga_home_partido_tv_life_equipos_colors);
        		holder.item_liga_home_partido_tv_fecha.setTextColor(parent.getContext().getResources().getColor(R.color.liga_color_gris_calendario));
        	}
        }
        
        // The side bar is shown in the team color for any game state when the franchise plays.
        // INVISIBLE rather than GONE keeps the row width the same either way.
        if(cal.getId_team_home() == Config.id_franquicia || cal.getId_team_visitor() == Config.id_franquicia) {
        	holder.item_liga_home_partido_iv_bar.setBackgroundColor(Functions.getColorPrincipalTeam());
        	holder.item_liga_home_partido_iv_bar.setVisibility(View.VISIBLE);
        }else{
        	holder.item_liga_home_partido_iv_bar.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }

    /**
     * Caches the child views of one inflated row, plus the original text colors of the live label.
     */
    private class ViewHolder{
    	ImageView item_liga_home_partido_iv_bar;
    	TextView item_liga_home_partido_tv_fecha;
    	
    	TextView item_liga_home_partido_tv_life_equipos;
    	ColorStateList item_liga_home_partido_tv_life_equipos_colors;
    	
    	LinearLayout item_liga_home_partido_ll_pasado_equipos;
    	TextView item_liga_home_partido_tv_pasado_equipos;
    	TextView item_liga_home_partido_tv_pasado_resultados;
    	
    	LinearLayout item_liga_home_partido_ll_futuro_equipos;
    	TextView item_liga_home_partido_tv_futuro_equipos;
    	TextView item_liga_home_partido_tv_futuro_fecha_mes;
    	TextView item_liga_home_partido_tv_futuro_fecha_dia;
    }
}
