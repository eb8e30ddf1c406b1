/*
 * Shows a summer league ranking table built from a JSON string passed in the fragment arguments,
 * with the "op" argument choosing the header title. On activity creation it parses the JSON into
 * two lists, the top entries and the entries around the user, plus the user's rank text. It then
 * sets images and texts and wires two text views that act as tabs, each redrawing the table from
 * its own list. The table starts on the top list. Both lists and myRank are filled by loadData
 * before loadTextos reads myRank, so the call order in onActivityCreated matters.
 */
package com.fennenex.core.summerleague;

import android.graphics.Color;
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
import com.fennenex.data.Lang;
import com.fennenex.data.SummerLeague.CalendarioLiga;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.data.SummerLeague.RankingSeason;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummerLeagueRankingRanking extends CommonFragment {

	/**
	 * Values for op; the default 0 matches neither, so loadTextos leaves the header title as the
	 * layout sets it.
	 */
	static final int OP_RANKING_PARTIDO = 1;
	static final int OP_RANKING_TEMPORADA = 2;

	static final int BTN_IZQ = 0;
	static final int BTN_DER = 1;

	LinearLayout ll_tabla;

	int op;
	String json;
	/**
	 * Shown after the "your position" label; an empty string or the literal "null" is shown as
	 * "-".
	 */
	String myRank = "";
	/**
	 * Both lists are filled once by loadRanking and only read afterwards, when a tab redraws the
	 * table.
	 */
	ArrayList<RankingSeason> rankingTop = new ArrayList<>();
	ArrayList<RankingSeason> rankingAround = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_summer_league_ranking_ultimo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(getArguments()!=null){
			op = getArguments().getInt("op", 0);
			json = getArguments().getString("JSON", "");

			// With empty JSON the method stops here, so no table, texts, images or click listeners
			// are set up.
			if(json.length()==0) return;
		}

		((ImageView) getView().findViewById(R.id.item_summer_league_ranking_bar_team_iv)).setBackgroundColor(Functions.getColorPrincipalTeam());
		ll_tabla = (LinearLayout) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_ll_tabla);
		
		// loadData must run before loadTextos, because loadTextos reads the myRank it sets.
		loadData();
		loadResources();
		loadTextos();
		loadListeners();
	}
	
	private void loadResources(){
		if(getView()==null) return;
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_iv_background), 
				BackgroundDownloader.Section.League);

		ImageDownloader.getInstance().getDownloaderSummerSubheader().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_iv_subheader));
	}
	private void loadTextos(){
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top)).setText(Lang.get(R.string.league_top10));
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos)).setText(Lang.get(R.string.roadRing_yourPos) + ": "+((!myRank.equals("") && !myRank.equals("null"))?myRank:"-"));
		if(op==OP_RANKING_TEMPORADA) {
			((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.league_regularSeason));
		}else if(op==OP_RANKING_PARTIDO){
			// The title uses the team acronyms of the live match first, then of the last played
			// match, and falls back to a generic "last game" text when neither exists.
			if(Liga.getInstance().getMiPartido().getEstadoPartido()==CalendarioLiga.LIVE){
				((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Config.equipos.get(Liga.getInstance().getMiPartido().getId_team_home()).getAcronimo()+" vs "+Config.equipos.get(Liga.getInstance().getMiPartido().getId_team_visitor()).getAcronimo());
			}else if(Liga.getInstance().getMiUltimoPartidoDisputado()!=null){
				((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Config.equipos.get(Liga.getInstance().getMiUltimoPartidoDisputado().getId_team_home()).getAcronimo()+" vs "+Config.equipos.get(Liga.getInstance().getMiUltimoPartidoDisputado().getId_team_visitor()).getAcronimo());
			}else {
				((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.league_lastGame));
			}
		}
	}
	/**
	 * Appends one RankingSeason per array entry, in array order, to the given list. An entry is
	 * marked as the user's own when its soy_yo flag is 1 or its id_usuario equals the current
	 * user's id; an entry with soy_yo 0 but a matching id is still marked.
	 */
	private void loadRanking(JSONArray user_list,  ArrayList<RankingSeason> rankingSeason){
		for (int i = 0; i < user_list.length(); i++) {
			JSONObject json_param = Data.getInstance(user_list).getJSONObject(i).toJSONObject();
			boolean soy_yo = Data.getInstance(json_param).getInt("soy_yo").toInt() == 1 || Data.getInstance(json_param).getInt("id_usuario").toInt() ==  Usuario.getInstance().getUserId();
			rankingSeason.add(new RankingSeason( Data.getInstance(json_param).getString("nombre").toString(), Data.getInstance(json_param).getInt("posicion").toInt(), Data.getInstance(json_param).getInt("puntos").toInt(), soy_yo));
		}
	}
	private void loadData() {
		try {
			JSONObject json_ranking = new JSONObject(json);
			// optString returns "" when "my_rank" is absent, which loadTextos then shows as "-".
			myRank = json_ranking.optString("my_rank", "");

			// Arrays are only walked when they have entries; otherwise the list stays empty and
			// the tab draws an empty table.
			if(Data.getInstance(json_ranking).getJSONArray("ranking_around").toJSONArray().length()>0)
				loadRanking(Data.getInstance(json_ranking).getJSONArray("ranking_around").toJSONArray(), rankingAround);

			if(Data.getInstance(json_ranking).getJSONArray("ranking_top").toJSONArray().length()>0)
				loadRanking(Data.getInstance(json_ranking).getJSONArray("ranking_top").toJSONArray(), rankingTop);

		} catch (JSONException e2) {
			// A JSONException only skips the rest of the parsing; entries already added stay in
			// the lists and the top table is still drawn below.
			e2.printStackTrace();
		}
		
		loadTableTop10();
	}

	private void loadListeners() {
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {loadTableTop10();}
		});
		
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {loadTableMyRank();}
		});
	}
	
	/**
	 * Highlights the top tab in team colors, greys out the other tab, then draws the top list;
	 * loadTableMyRank does the mirror image.
	 */
	private void loadTableTop10(){
		//Top 10
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top)).setTextColor(Functions.getColorContrastePrincipalTeam());
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top).setBackgroundColor(Functions.getColorPrincipalTeam());
		
		//Mi posicion
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos)).setTextColor(getResources().getColor(R.color.blanco_general));
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos).setBackgroundColor(Color.parseColor("#2f2f2f"));

		loadTableView(rankingTop);
	}
	
	private void loadTableMyRank(){
		//Mi posicion
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos)).setTextColor(Functions.getColorContrastePrincipalTeam());
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_mi_pos).setBackgroundColor(Functions.getColorPrincipalTeam());
		
		//Top 10
		((TextView) getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top)).setTextColor(getResources().getColor(R.color.blanco_general));
		getView().findViewById(R.id.inc_summer_league_ranking_ultimo_tv_top).setBackgroundColor(Color.parseColor("#2f2f2f"));
		
		loadTableView(rankingAround);
	}
	
	private void loadTableView(ArrayList<RankingSeason> lista){
		// Clears the old rows so switching tabs replaces the table instead of stacking rows.
		ll_tabla.removeAllViews();
		
		for(int i=0;i<lista.size();++i){
			RankingSeason item = lista.get(i);
			View view = Layer.inflar(getActivity(), R.layout.item_summer_league_row_ranking, ll_tabla, false);
			if(view!=null){
				// Only positions 1 to 3 get the team-colored position cell; every other rank gets
				// plain text on a transparent cell.
				if(item.getPosicion()== 1 || item.getPosicion()== 2 || item.getPosicion()== 3){
					((TextView) ((LinearLayout)view).getChildAt(0)).setTextColor(Functions.getColorContrastePrincipalTeam());
					((LinearLayout)view).getChildAt(0).setBackgroundColor(Functions.getColorPrincipalTeam());
				}else{
					((TextView) ((LinearLayout)view).getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco_textos));
					((LinearLayout)view).getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparente));
				}
				((TextView) ((LinearLayout)view).getChildAt(0)).setText(Functions.formatNumber(item.getPosicion()) + "º");
				((TextView) ((LinearLayout)view).getChildAt(1)).setText(item.getNombre());
				((TextView) ((LinearLayout)view).getChildAt(2)).setText(Functions.formatNumber(item.getPuntos()));
				// Row striping follows the list index, not the rank, so the first row drawn always
				// uses the first drawable.
				if(i%2==0)
					view.setBackgroundResource(com.fennenex.nbamanager15.R.drawable.summer_franchise_table_row_1);
				else
					view.setBackgroundResource(com.fennenex.nbamanager15.R.drawable.summer_franchise_table_row_2);

				if(item.isSoy_yo()){
					// Starts at child 1 because child 0, the position cell, was already colored by
					// the podium rule. For example, the user at rank 7 gets team colors on the
					// name and points cells while the position cell stays transparent.
					for(int k = 1; k < ((LinearLayout)view).getChildCount(); ++k)	{
						((TextView) ((LinearLayout)view).getChildAt(k)).setTextColor(Functions.getColorContrastePrincipalTeam());
						((LinearLayout)view).getChildAt(k).setBackgroundColor(Functions.getColorPrincipalTeam());
					}
				}else{
					for(int k = 1; k < ((LinearLayout)view).getChildCount(); ++k)	{
						((TextView) ((LinearLayout)view).getChildAt(k)).setTextColor(getResources().getColor(R.color.blanco_textos));
						((LinearLayout)view).getChildAt(k).setBackgroundColor(getResources().getColor(R.color.transparente));
					}
				}
				
				// A row is only added when inflation returned a view, so a failed inflate skips
				// that entry but still advances the striping index.
				ll_tabla.addView(view);
			}
		}
	}
}
