/*
 * Shows Summer League calendar games as rows, each with a game number, weekday, day of month and
 * time. One position can be selected: setSelectedItem stores it and triggers a redraw, and getView
 * shows the selection frame only on that row. Row colours depend on the state that
 * Functions.getEstadoPartidoLiga returns for the game time and on whether the team plays. State 0
 * colours the text in the team colour or white, while states 1 and 2 turn it grey. The list given
 * to the constructor is kept by reference, so clear and getList act on the caller's list.
 */
package com.fennenex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.data.SummerLeague.Scores;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ScoresAdapter extends BaseAdapter {

	/**
	 * -1 matches no position, so no row is selected until setSelectedItem is called.
	 */
	private int item_selected = -1;
	
	/**
	 * This empty list is replaced as soon as the constructor runs.
	 */
	private ArrayList<Scores> list = new ArrayList<Scores>();

    private class ViewHolder {

		ImageView item_liga_scores_calendar_iv_bar_colour;
		ImageView item_liga_scores_calendar_iv_bar;	 

		TextView item_liga_scores_calendar_tv_game_text;
		TextView item_liga_scores_calendar_tv_game_num;	  
		TextView item_liga_scores_calendar_tv_day_name;
		TextView item_liga_scores_calendar_tv_day_num;
		TextView item_liga_scores_calendar_tv_time;	 
		
		ImageView item_liga_scores_calendar_iv_day_sel_back;
		ImageView item_liga_scores_calendar_iv_day_sel;	    
		
		RelativeLayout item_liga_scores_calendar_rl_day_sel;
		
    } 
	
	
	/**
	 * Keeps the caller's list itself rather than a copy; a null list makes getCount throw.
	 */
	public ScoresAdapter(ArrayList<Scores> list) {
		
		this.list = list;
    
	}
	

	/**
	 * notifyDataSetChanged makes the visible rows rebind, so the frame moves to the new position.
	 */
	public void setSelectedItem(int position) {
		
		this.item_selected = position;

		notifyDataSetChanged();
        
	}


	public int getSelecteIted() {
		
		return this.item_selected;
        
	}
	
	   
	/**
	 * Empties the shared list without notifying the adapter.
	 */
	public void clear() {
		
		list.clear();
		
	
    }
	
	/**
	 * Returns the live list, so changes made by the caller show up after the next redraw.
	 */
	public ArrayList<Scores> getList() {
		
		return list;
	
	}
	

	@Override
	public int getCount() {
		
		return list.size();
	
	}

	
	public Scores getItem(int num) {
		
		return list.get(num);

	}

	
	/**
	 * Every row reports id 0.
	 */
	@Deprecated
	public long getItemId(int id) {
		
		return 0;
		
	}

	
	/**
	 * Recycles or inflates a row, then sets the selection frame, the labels and the colours from
	 * the game's state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Scores score = list.get(position);
		
		View vi = convertView;
		
		// A null entry returns before any view is created or bound.
		if (score == null) return null;
		
    	ViewHolder holder;
		
		if (vi == null){
			
            holder = new ViewHolder();
           
            LayoutInflater inflater = (LayoutInflater) (parent.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           
            vi = inflater.inflate(R.layout.item_summer_league_scores_calendar, parent, false);
            
            holder.item_liga_scores_calendar_iv_bar_colour 		= (ImageView) vi.findViewById(R.id.item_liga_scores_calendar_iv_bar_colour);
            holder.item_liga_scores_calendar_iv_bar 			= (ImageView) vi.findViewById(R.id.item_liga_scores_calendar_iv_bar);
 
            holder.item_liga_scores_calendar_tv_game_text 		= (TextView) vi.findViewById(R.id.item_liga_scores_calendar_tv_game_text);
            holder.item_liga_scores_calendar_tv_game_num 		= (TextView) vi.findViewById(R.id.item_liga_scores_calendar_tv_game_num);
            holder.item_liga_scores_calendar_tv_day_name 		= (TextView) vi.findViewById(R.id.item_liga_scores_calendar_tv_day_name);
            holder.item_liga_scores_calendar_tv_day_num 		= (TextView) vi.findViewById(R.id.item_liga_scores_calendar_tv_day_num);
            holder.item_liga_scores_calendar_tv_time 			= (TextView) vi.findViewById(R.id.item_liga_scores_calendar_tv_time);
            
            holder.item_liga_scores_calendar_iv_day_sel_back 	= (ImageView) vi.findViewById(R.id.item_liga_scores_calendar_iv_day_sel_back);
            holder.item_liga_scores_calendar_iv_day_sel 		= (ImageView) vi.findViewById(R.id.item_liga_scores_calendar_iv_day_sel);
             
            holder.item_liga_scores_calendar_rl_day_sel 		= (RelativeLayout) vi.findViewById(R.id.item_liga_scores_calendar_rl_day_sel);  
            
            // The holder is stored as the tag so later binds skip the lookups.
            vi.setTag(holder);
            
        }
        
		else holder = (ViewHolder) vi.getTag();
		
		/****************************************************
		 * Color dia de eleccion
		 ****************************************************/
		if ( item_selected == position ){
			
			// The selection frame is shown only on the stored position.
			holder.item_liga_scores_calendar_rl_day_sel.setVisibility(View.VISIBLE);
			
			// Team colour is used only when the team plays and the game is in state 0; otherwise
			// the frame background is white.
			if (score.isPlays() && Functions.getEstadoPartidoLiga(score.getGame_mktime()) == 0){

				holder.item_liga_scores_calendar_iv_day_sel_back.setBackgroundColor(Functions.getColorPrincipalTeam());

			}
			else {

				holder.item_liga_scores_calendar_iv_day_sel_back.setBackgroundColor(Color.WHITE);
				
			}
			
			holder.item_liga_scores_calendar_iv_day_sel.setImageResource(R.drawable.summer_calendar_arrow_effects);
	    
		}
		/****************************************************
		 * Dia no seleccionado
		 ****************************************************/
		else {
			
			// Hidden explicitly because a recycled row may have been the selected one.
			holder.item_liga_scores_calendar_rl_day_sel.setVisibility(View.GONE);
			
		}
			
		holder.item_liga_scores_calendar_tv_game_text.setText("GAM");
		// Pads to two digits: game 7 shows "07" and game 12 shows "12".
		holder.item_liga_scores_calendar_tv_game_num.setText(score.getGame() > 9 ? score.getGame() + "" : "0" + score.getGame() + "");
	
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		// The weekday is formatted in the default locale and cut to three upper-case letters, so
		// "Monday" becomes "MON".
		holder.item_liga_scores_calendar_tv_day_name.setText( sdf.format(score.getGame_date_time()).substring(0, 3).toUpperCase() );
	
		sdf = new SimpleDateFormat("dd");
		// "dd" always gives two digits, so day 5 shows "05".
		holder.item_liga_scores_calendar_tv_day_num.setText(sdf.format(score.getGame_date_time()));
  
		// The formatter uses the device's default time zone.
		sdf = new SimpleDateFormat("hh:mm aa");
		// 12-hour time with an AM/PM marker plus a fixed " ET" suffix. 19:30 gives "07:30 PM ET".
		holder.item_liga_scores_calendar_tv_time.setText(sdf.format(score.getGame_date_time()).toString().toUpperCase() + " ET");

		/****************************************************
		 * Cambiar el color del texto si se va a jugar
		 ****************************************************/		
		switch ( Functions.getEstadoPartidoLiga(score.getGame_mktime()) ) {
		
			// Game in state 0: a playing team gets the lit bar and team colour on every text, and
			// otherwise the bar is off and the text is white.
			case 0:
				
				if (score.isPlays()){

					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_on_effects);
					
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundColor( Functions.getColorPrincipalTeam() );
									
					holder.item_liga_scores_calendar_tv_game_text.setTextColor( Functions.getColorPrincipalTeam() );
					holder.item_liga_scores_calendar_tv_game_num.setTextColor( Functions.getColorPrincipalTeam() );

					holder.item_liga_scores_calendar_tv_day_name.setTextColor( Functions.getColorPrincipalTeam() );
					holder.item_liga_scores_calendar_tv_day_num.setTextColor( Functions.getColorPrincipalTeam() );
				
					holder.item_liga_scores_calendar_tv_time.setTextColor( Functions.getColorPrincipalTeam() );

				}
				else {
					
					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_off);
					
					// Passing null removes the team colour left by an earlier bind.
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundDrawable( null );
	
					holder.item_liga_scores_calendar_tv_game_text.setTextColor( Color.WHITE );
					holder.item_liga_scores_calendar_tv_game_num.setTextColor( Color.WHITE );
				
					holder.item_liga_scores_calendar_tv_day_name.setTextColor( Color.WHITE );
					holder.item_liga_scores_calendar_tv_day_num.setTextColor( Color.WHITE );
				
					holder.item_liga_scores_calendar_tv_time.setTextColor( Color.WHITE );
						
				}

				break;
			
			// States 1 and 2 set the bar the same way as state 0 but always grey the text.
			case 1:
				
				if (score.isPlays()){

					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_on_effects);
					
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundColor( Functions.getColorPrincipalTeam() );
									
				}
				else {
					
					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_off);
					
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundDrawable( null );
					
				}
				
				holder.item_liga_scores_calendar_tv_game_text.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
				holder.item_liga_scores_calendar_tv_game_num.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );

				holder.item_liga_scores_calendar_tv_day_name.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
				holder.item_liga_scores_calendar_tv_day_num.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
			
				holder.item_liga_scores_calendar_tv_time.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
				
				break;
				
			// Same as state 1. No branch covers any other value, so the row then keeps the colours
			// from its previous bind.
			case 2:
				
				if (score.isPlays()){

					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_on_effects);
					
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundColor( Functions.getColorPrincipalTeam() );
									
				}
				else {
					
					holder.item_liga_scores_calendar_iv_bar.setImageResource(R.drawable.summer_calendar_sign_off);
					
					holder.item_liga_scores_calendar_iv_bar_colour.setBackgroundDrawable( null );
					
				}
				
				holder.item_liga_scores_calendar_tv_game_text.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
				holder.item_liga_scores_calendar_tv_game_num.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );

				holder.item_liga_scores_calendar_tv_day_name.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
				holder.item_liga_scores_calendar_tv_day_num.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
			
				holder.item_liga_scores_calendar_tv_time.setTextColor( parent.getResources().getColor(R.color.liga_color_gris_calendario) );
									
				break;	
		       
		}
		
		return vi;
	
	}
	
}
