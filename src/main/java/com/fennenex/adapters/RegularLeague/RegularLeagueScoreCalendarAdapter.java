/*
 * Feeds a calendar strip of league match days: the regular days, then three semifinal slots and
 * three final slots. The constructor takes one snapshot of the RegularLeague singleton. When semis
 * or finals are not yet known, it builds placeholder days from the playoff dates instead. getView
 * styles each cell by its day id: below 16 is a numbered regular day, 16 to 18 is a semifinal and
 * 19 and up is the final. The cell chosen through setItemSelected is highlighted.
 */
package com.fennenex.adapters.RegularLeague;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.JornadaRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;

public class RegularLeagueScoreCalendarAdapter extends BaseAdapter {
	Context context;
	ArrayList<JornadaRegularLeague> listaPartidos; 
	/**
	 * A value of -1 means no cell is highlighted.
	 */
	int item_selecte = -1;
	
	public RegularLeagueScoreCalendarAdapter(Context context){
		super();
		this.context = context;
		// The regular days are copied into a new list, so the later appends leave the singleton's
		// list unchanged.
		listaPartidos = new ArrayList<JornadaRegularLeague>(RegularLeague.getInstance().getJornadasRegular());
		
		if(RegularLeague.getInstance().getJornadasSemis() != null)
			listaPartidos.addAll(RegularLeague.getInstance().getJornadasSemis());
		else for(int i=16; i<19; i++)
			listaPartidos.add(new JornadaRegularLeague(i, RegularLeague.getInstance().getFechas_playoff().get(i)));
		
		if(RegularLeague.getInstance().getJornadasFinal() != null)
			listaPartidos.addAll(RegularLeague.getInstance().getJornadasFinal());
		else for(int i=19; i<22; i++)
			listaPartidos.add(new JornadaRegularLeague(i, RegularLeague.getInstance().getFechas_playoff().get(i)));
		
	}
	
	@Override
	public int getCount() {
		return listaPartidos.size();
	}

	@Override
	public Object getItem(int position) {
		return listaPartidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JornadaRegularLeague item = listaPartidos.get(position);
		if(item == null) return null;
		
		if (convertView == null) {
        	LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        	convertView = inflater.inflate(R.layout.item_regular_league_score_calendar, parent, false);
            holder = new ViewHolder();
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.item_regular_league_score_calendar_iv_day_bg);
            holder.iv_effect = (ImageView) convertView.findViewById(R.id.item_regular_league_score_calendar_iv_day_effect);
            holder.tv_day = (TextView) convertView.findViewById(R.id.item_regular_league_score_calendar_tv_day);
            holder.tv_date = (TextView) convertView.findViewById(R.id.item_regular_league_score_calendar_tv_date);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
	
		// Only the selected cell shows the background and effect images, with the background
		// tinted and the date coloured from the current division. Other cells hide both images and
		// use the general white text colour.
		if(item_selecte == position){
			holder.iv_bg.setVisibility(View.VISIBLE);
			holder.iv_effect.setVisibility(View.VISIBLE);
			holder.iv_bg.setColorFilter(RegularLeague.getColorDivision(context, RegularLeague.getInstance().getDivision(), true));
			holder.tv_date.setTextColor(RegularLeague.getColorTextDivision(RegularLeague.getInstance().getDivision()));
		}else{
			holder.iv_bg.setVisibility(View.GONE);
			holder.iv_effect.setVisibility(View.GONE);
			holder.tv_date.setTextColor(context.getResources().getColor(R.color.blanco_general));
		}
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_day.getLayoutParams();
		if(item.getId() < 16){
			String day = Lang.get("daily", "dia") + "\n";
			// Ids below 10 get a leading zero, so id 5 gives the Lang word, a newline and "05".
			day += item.getId() < 10 ? "0" : "";
			
			day += item.getId();
			
			SpannableString sb = new SpannableString(day);
			// The small span covers just the word. The big span starts at the newline, so the two
			// digits are enlarged.
			sb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_text_size_small)), 
					0, Lang.get("daily", "dia").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			sb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_text_size_big)), 
					Lang.get("daily", "dia").length(), sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			holder.tv_day.setText(sb);
			params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_margin_top_big);
			params.height = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_height_big);
		}else if(item.getId() < 19){
			params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_margin_top_small);
			params.height = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_height_small);
			// The playoff text size is applied in pixels from a dimension read as a pixel offset.
			holder.tv_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_text_size_playoff));
			holder.tv_day.setText("SEMI\nFINALS");
		}else{
			params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_margin_top_small);
			params.height = context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_height_small);
			holder.tv_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelOffset(R.dimen.item_regular_league_score_calendar_tv_day_text_size_playoff));
			holder.tv_day.setText("FINAL");
		}
		// The params are set back on the view so the margin and height changes take effect.
		holder.tv_day.setLayoutParams(params);
		
		SpannableString sb = new SpannableString(item.getFechaDayWeek());
		// Only the text before the first space is bold, so for "Sat 14" only "Sat" is bold.
		sb.setSpan(new StyleSpan(Typeface.BOLD), 0,  item.getFechaDayWeek().split(" ")[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.tv_date.setText(sb);
		
		return convertView;
	}
	
	public void setItemSelected(int position){
		// The list is redrawn only when the selection actually changes, and notifyDataSetChanged
		// reruns getView for the visible cells.
		if(position != item_selecte){
			item_selecte = position;
			this.notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
		ImageView iv_bg;
		ImageView iv_effect;
		TextView tv_date;
		TextView tv_day;
	}
}
