/*
 * Shows the league standings screen as a fragment with two switchable panes: a regular-season
 * table and a play-off bracket with four semifinal slots and two final slots. On activity creation
 * it builds the tab button backgrounds. It then opens the play-off pane when semifinal rankings
 * exist and the regular table otherwise, animates the header and wires the tab taps. Every pane
 * switch goes through updateTab, which restyles both buttons and calls the matching loader. Each
 * loader builds its pane once from the RegularLeague singleton, caches it in a field, and on later
 * switches only toggles visibility. The cached panes and the selected tab are cleared in
 * onDestroyView, so a recreated view is rebuilt from scratch.
 */
package com.fennenex.core.regularleague;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Equipo;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.RankingRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.RegularLeagueHeader;

import java.util.Locale;

public class RegularLeagueStandings extends CommonFragment{
	/**
	 * Tab identifiers compared against tab_selected; neither is 0, so the field's default of 0
	 * means no tab is shown yet and the first updateTab call always acts.
	 */
	private static final int TAB_REGULAR = 1;
	private static final int TAB_PLAYOFF = 2;
	
	/**
	 * Currently shown tab: 0 before the first switch and after onDestroyView. updateTab ignores a
	 * request for the tab already stored here.
	 */
	private int tab_selected;
	/**
	 * Built once in loadResources and shared; updateTab hands these same two instances back and
	 * forth between the two tab labels.
	 */
	GradientDrawable btSelectedBG;
	GradientDrawable btUnselectedBG;
	
	/**
	 * Lazily built panes, each added once into the rank frame and afterwards only shown or hidden;
	 * null means the pane has not been built for the current view hierarchy.
	 */
	View vRegular = null;
	View vPlayOffs = null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated without attaching, because the fragment framework adds the returned root to the
		// container itself.
		return inflater.inflate(R.layout.regular_league_standings, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Must run before updateTab, which applies the two drawables created here.
        loadResources();

		//Si ya hay clasificación de semis se muestra directamente el play-off
		if(RegularLeague.getInstance().getRankingSemis() != null && RegularLeague.getInstance().getRankingSemis().size()>0)
			updateTab(TAB_PLAYOFF);
		else
			updateTab(TAB_REGULAR);
		
		// Passing true plays the header's opening animation rather than its closing one.
		setHeader(true);
		setListeners();

		// Runs last and sets the screen title and both tab labels.
		loadTextos();
	}

    /**
     * The selected style fills with the player's team main colour and the unselected one with a
     * neutral resource colour. Both share the same 1-pixel outline, so switching tabs changes only
     * the fill.
     */
    private void loadResources() {
        btSelectedBG = new GradientDrawable();
        btSelectedBG.setColor(Functions.getColorPrincipalTeam());
        btSelectedBG.setStroke(1, getResources().getColor(R.color.item_regular_match_text));

        btUnselectedBG = new GradientDrawable();
        btUnselectedBG.setColor(getResources().getColor(R.color.item_sel_franquicia_bg_default));
        btUnselectedBG.setStroke(1, getResources().getColor(R.color.item_regular_match_text));

        // Loads the League section background image into the screen's root image view.
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.regular_league_standings), BackgroundDownloader.Section.League);
    }

	/**
	 * Queues the header work on the container's message queue instead of running it inline, so it
	 * runs after the current UI pass with the header attached. After starting the open or close
	 * animation it asks the header to register its own listeners; this file only ever passes true.
	 */
	private void setHeader(final boolean abrir){
		getView().findViewById(R.id.regular_league_standings_ll_contenedor).post(new Runnable() {
			@Override
			public void run() {
				if(abrir)
					((RegularLeagueHeader)getView().findViewById(R.id.regular_league_header)).animOpen();
				else
					((RegularLeagueHeader)getView().findViewById(R.id.regular_league_header)).animClose();

				((RegularLeagueHeader)getView().findViewById(R.id.regular_league_header)).setListeners();

			}
		});
	}
	
	/**
	 * Each tap routes through updateTab, which does nothing when the tapped tab is already shown,
	 * so repeated taps neither rebuild nor restyle the pane.
	 */
	private void setListeners(){
		getView().findViewById(R.id.regular_league_standings_tv_regular).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTab(TAB_REGULAR);
			}
		});
		
		getView().findViewById(R.id.regular_league_standings_tv_playoff).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTab(TAB_PLAYOFF);
			}
		});
	}

	/**
	 * Acts only when the requested tab differs from tab_selected; any other value, including 0, is
	 * ignored. Each branch swaps the shared backgrounds, gives the chosen label the team contrast
	 * colour and the other a fixed resource colour, then loads the pane and stores the tab.
	 * Example: from 0, updateTab(TAB_PLAYOFF) runs the first branch and stores 2; another tap on
	 * the play-off label finds 2 equal to 2 and returns at once.
	 */
	private void updateTab(int tab){
		if(tab == TAB_PLAYOFF && tab_selected != tab){
			// setBackground needs API 16 (Jelly Bean); older releases fall back to the deprecated
			// setBackgroundDrawable with the same drawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			{
				getView().findViewById(R.id.regular_league_standings_tv_regular).setBackground(btUnselectedBG);
				getView().findViewById(R.id.regular_league_standings_tv_playoff).setBackground(btSelectedBG);
			}else{
				getView().findViewById(R.id.regular_league_standings_tv_regular).setBackgroundDrawable(btUnselectedBG);
				getView().findViewById(R.id.regular_league_standings_tv_playoff).setBackgroundDrawable(btSelectedBG);
			}

			((TextView)getView().findViewById(R.id.regular_league_standings_tv_regular)).setTextColor(getResources().getColor(R.color.item_sel_franquicia_bg_all_nba));
			((TextView)getView().findViewById(R.id.regular_league_standings_tv_playoff)).setTextColor(Functions.getColorContrastePrincipalTeam());
			
			// Loading comes after restyling; the loader hides the other pane itself.
			loadPlayOffsRanking();
			tab_selected = TAB_PLAYOFF;
		}else if(tab == TAB_REGULAR && tab_selected != tab){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			{
				getView().findViewById(R.id.regular_league_standings_tv_regular).setBackground(btSelectedBG);
				getView().findViewById(R.id.regular_league_standings_tv_playoff).setBackground(btUnselectedBG);
			}else{
				getView().findViewById(R.id.regular_league_standings_tv_regular).setBackgroundDrawable(btSelectedBG);
				getView().findViewById(R.id.regular_league_standings_tv_playoff).setBackgroundDrawable(btUnselectedBG);
			}
			
			((TextView)getView().findViewById(R.id.regular_league_standings_tv_regular)).setTextColor(Functions.getColorContrastePrincipalTeam());
			((TextView)getView().findViewById(R.id.regular_league_standings_tv_playoff)).setTextColor(getResources().getColor(R.color.item_sel_franquicia_bg_all_nba));
			
			loadRegularRanking();
			tab_selected = TAB_REGULAR;
		}
	}
		
	/**
	 * Hides the play-off pane if it exists, then shows the cached table or builds it on first use.
	 * Rows are filled once from getRankingRegular, so later switches show the same rows until the
	 * view is destroyed.
	 */
	private void loadRegularRanking(){
		if(vPlayOffs!=null)
			vPlayOffs.setVisibility(View.GONE);
		
		if(vRegular!=null){
			vRegular.setVisibility(View.VISIBLE);
		}else{
			// Inflated with attachToRoot false so the frame's layout params size it, then attached
			// explicitly with addView.
			vRegular = Layer.inflar(getActivity(), R.layout.inc_regular_league_standings_regular, 
					(FrameLayout)getView().findViewById(R.id.regular_league_standings_frame_rank), false);
			((FrameLayout)getView().findViewById(R.id.regular_league_standings_frame_rank)).addView(vRegular);
			
			if(vRegular == null) return;
			
			LinearLayout ll_clasificacion = (LinearLayout) vRegular.findViewById(R.id.inc_regular_league_standings_ll_clasificacion);
			if(ll_clasificacion == null) return;
			// Clears whatever the inflated list holds so it ends with exactly one row per ranking
			// entry. The title image name is built from the division number, e.g. division 2 loads
			// league_table_header_2.
			ll_clasificacion.removeAllViews();
			
			((ImageView)vRegular.findViewById(R.id.inc_regular_league_standings_iv_title)).
				setImageResource(Functions.getResIdDrawable("league_table_header_"+RegularLeague.getInstance().getDivision()));
			
			// One row per ranking entry, in list order. A row whose inflation returns null is
			// skipped without stopping the remaining rows.
			for (RankingRegularLeague rankingItem : RegularLeague.getInstance().getRankingRegular()) {
				View viewItem = Layer.inflar(getActivity(), R.layout.item_regular_league_standings_regular, ll_clasificacion, false);
				if(viewItem == null) continue;
				setViewItemRegularLeague(viewItem, rankingItem);
				ll_clasificacion.addView(viewItem);
			}
		}
	}
	
	/**
	 * Mirror of loadRegularRanking for the bracket: hides the table, then shows the bracket or
	 * builds it once. The build fills the four semifinal and two final slots, each as a
	 * placeholder or a real entry depending on whether the matching ranking list is null, and
	 * inserts a final banner chosen by division.
	 */
	private void loadPlayOffsRanking(){
		if(vRegular!=null)
			vRegular.setVisibility(View.GONE);
		
		if(vPlayOffs!=null){
			vPlayOffs.setVisibility(View.VISIBLE);
		}else{
			vPlayOffs = Layer.inflar(getActivity(), R.layout.inc_regular_league_standings_playoff, 
					(FrameLayout)getView().findViewById(R.id.regular_league_standings_frame_rank), false);
			
			if(vPlayOffs == null) return;
			
			((FrameLayout)getView().findViewById(R.id.regular_league_standings_frame_rank)).addView(vPlayOffs);

			((ImageView)vPlayOffs.findViewById(R.id.inc_regular_league_standings_playoff_iv_shadow)).setAlpha(0.30f);

			// Slot containers for semifinal positions 1 to 4, indexed by i below; their order must
			// match the order of getRankingSemis.
			int[] ids_pos = new int[]{
					R.id.inc_regular_league_standing_playoff_frame_pos1,
					R.id.inc_regular_league_standing_playoff_frame_pos2,
					R.id.inc_regular_league_standing_playoff_frame_pos3,
					R.id.inc_regular_league_standing_playoff_frame_pos4
			};
			
			// Slot containers for the two finalists, indexed like getRankingFinal.
			int[] ids_finals = new int[]{
					R.id.inc_regular_league_standing_playoff_final_frame1,
					R.id.inc_regular_league_standing_playoff_final_frame2
			};
			
			// A null semis list gets placeholder slots labelled with position i+1, from 1st to
			// 4th. A non-null list must hold at least four entries, since get(i) runs for i = 0 to
			// 3. Each slot is emptied first so the inflated child is its only content.
			for (int i = 0; i < 4; i++) {
				((FrameLayout)vPlayOffs.findViewById(ids_pos[i])).removeAllViews();
				if(RegularLeague.getInstance().getRankingSemis() == null){ //No esta la clasificación de las semis
					// attachToRoot true puts the child straight into the slot, so setViewPlayoff
					// receives the slot frame and finds the child's views by id through it.
					Layer.inflar(getActivity(), R.layout.item_regular_league_standings_playoff_nba, (FrameLayout)getView().findViewById(ids_pos[i]), true);
					setViewPlayoff(vPlayOffs.findViewById(ids_pos[i]), null, i+1);
				}else{
					Layer.inflar(getActivity(), R.layout.item_regular_league_standings_playoff_general, (FrameLayout)vPlayOffs.findViewById(ids_pos[i]), true);
					setViewPlayoff(vPlayOffs.findViewById(ids_pos[i]), RegularLeague.getInstance().getRankingSemis().get(i), i+1);
				}
			}

			((FrameLayout)vPlayOffs.findViewById(R.id.inc_regular_league_standing_playoff_frame_final)).removeAllViews();
			// The BEST_DIVISIONES division gets its own final banner. Every other division loads
			// the logo resource for division minus one, e.g. division 3 loads the prefix string
			// followed by 2, plus a two-line caption.
			if(RegularLeague.getInstance().getDivision() == RegularLeague.BEST_DIVISIONES){
				Layer.inflar(getActivity(), R.layout.inc_regular_league_standings_playoff_final_primera, (FrameLayout)vPlayOffs.findViewById(R.id.inc_regular_league_standing_playoff_frame_final), true);
			}else{
				Layer.inflar(getActivity(), R.layout.inc_regular_league_standings_playoff_final, (FrameLayout)vPlayOffs.findViewById(R.id.inc_regular_league_standing_playoff_frame_final), true);
				((ImageView)vPlayOffs.findViewById(R.id.inc_regular_league_standing_playoff_final_iv_logo_league)).setImageResource(Functions.getResIdDrawable(getResources().getString(R.string.prefix_league_img)+(RegularLeague.getInstance().getDivision()-1)));
				// Both spans cover only the length of the first string, so only the first line is
				// bold and set to the larger pixel size. INCLUSIVE_EXCLUSIVE means text inserted
				// at the start would take the style but text appended at its end would not.
				SpannableString winnerText = new SpannableString(Lang.get("regular_season", "el_ganador")+"\n"+Lang.get("regular_season", "sube"));
				winnerText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, Lang.get("regular_season", "el_ganador").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				winnerText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.inc_regular_league_standings_playoff_final_tv_ganador_text_size_max)), 0, Lang.get("regular_season", "el_ganador").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				((TextView)vPlayOffs.findViewById(R.id.inc_regular_league_standings_playoff_final_tv_ganador)).setText(winnerText);
			}
			
			// Final slots: a null final list shows placeholders with posicion 0, which prints the
			// finalist label and takes the left-side layout because 0 < 3. Otherwise entry i fills
			// slot i, so the list needs at least two entries.
			for (int i = 0; i < 2; i++) {
				((FrameLayout)vPlayOffs.findViewById(ids_finals[i])).removeAllViews();
				if(RegularLeague.getInstance().getRankingFinal() == null){
					Layer.inflar(getActivity(), R.layout.item_regular_league_standings_playoff_nba, (FrameLayout)vPlayOffs.findViewById(ids_finals[i]), true);
					setViewPlayoff(getView().findViewById(ids_finals[i]), null, 0);
				}else{
					Layer.inflar(getActivity(), R.layout.item_regular_league_standings_playoff_general,(FrameLayout) vPlayOffs.findViewById(ids_finals[i]), true);
					setViewPlayoff(getView().findViewById(ids_finals[i]), RegularLeague.getInstance().getRankingFinal().get(i), i+1);
				}
			}
		}
	}
	
	/**
	 * Null ranking means the slot is not decided yet and gets the placeholder drawn from posicion.
	 * Otherwise posicion is unused, and the side comes from ranking.getPosition().
	 */
	private void setViewPlayoff(View view, RankingRegularLeague ranking, int posicion){
		if(ranking == null)
			setViewPlayoffNBATeam(view, posicion);
		else
			setViewPlayoffGeneral(view, ranking);
	}

	/**
	 * Positions 1 and 2 put the logo on the left edge and the wins count on the right; positions 3
	 * and up mirror this, including the colour band, acronym alignment, margins and logo padding.
	 * Rules are added to the params already on the inflated views and nothing removes earlier
	 * rules, so the method expects a freshly inflated slot, which the loader provides.
	 */
	private void setViewPlayoffGeneral(View view,RankingRegularLeague ranking){
		RelativeLayout.LayoutParams tvWinsLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_wins).getLayoutParams();
		RelativeLayout.LayoutParams contenedorLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_ll_contenedor).getLayoutParams();
		RelativeLayout.LayoutParams BGcolorLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_bg_color).getLayoutParams();
		RelativeLayout.LayoutParams logoLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo).getLayoutParams();
		RelativeLayout.LayoutParams siglasLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_team).getLayoutParams();
		RelativeLayout.LayoutParams posicionLP = (RelativeLayout.LayoutParams) view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_position).getLayoutParams();
		
		if(ranking.getPosition() < 3){ //Se coloca a la izquierda
			((RelativeLayout)view.findViewById(R.id.item_regular_league_standings_playoff_parent)).setBackgroundResource(R.drawable.league_playoffs_grid_2_a);
			// The crest downloader's last argument differs by side: true here on the left, false
			// in the mirrored branch.
			ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo), ranking.getId_franquicia(), true);
            ((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_bg_color)).setImageResource(R.drawable.league_playoffs_grid_2_a_colour);

			tvWinsLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			contenedorLP.addRule(RelativeLayout.LEFT_OF, R.id.item_regular_league_standings_playoff_general_tv_wins);
			BGcolorLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			siglasLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The acronym takes a left margin here and a right margin in the mirrored branch, each
			// using the same dimension.
			siglasLP.leftMargin = (int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_general_tv_team_margin);
			logoLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo).setPadding(1, 1, 0, 1);
			posicionLP.addRule(RelativeLayout.RIGHT_OF, R.id.item_regular_league_standings_playoff_general_iv_logo);
		}else{ //Se coloca a la derecha
			((RelativeLayout)view.findViewById(R.id.item_regular_league_standings_playoff_parent)).setBackgroundResource(R.drawable.league_playoffs_grid_2_b);
			ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo), ranking.getId_franquicia(), false);
            ((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_bg_color)).setImageResource(R.drawable.league_playoffs_grid_2_b_colour);

			tvWinsLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			contenedorLP.addRule(RelativeLayout.RIGHT_OF, R.id.item_regular_league_standings_playoff_general_tv_wins);
			BGcolorLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			siglasLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			siglasLP.rightMargin = (int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_general_tv_team_margin);
			logoLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo).setPadding(0, 1, 1, 1);
			posicionLP.addRule(RelativeLayout.LEFT_OF, R.id.item_regular_league_standings_playoff_general_iv_logo);
		}
		
		// Setting the modified params back makes each view request a new layout, so the added
		// rules take effect.
		view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_wins).setLayoutParams(tvWinsLP);
		view.findViewById(R.id.item_regular_league_standings_playoff_general_ll_contenedor).setLayoutParams(contenedorLP);
		view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_bg_color).setLayoutParams(BGcolorLP);
		view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_logo).setLayoutParams(logoLP);
		view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_team).setLayoutParams(siglasLP);
		view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_position).setLayoutParams(posicionLP);
		
		((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_wins)).setText(Functions.formatNumber(ranking.getWins()));
		((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_nombre_usuario)).setText(ranking.getNombre());
		
		((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_position)).setImageResource(Functions.getResIdDrawable("league_playoffs_"+ranking.getPosition()));
		
		// The acronym comes from Config.equipos keyed by franchise id. With no match, the text
		// keeps its layout default, while both colours are still derived from the id.
		Equipo equipo = Config.equipos.get(ranking.getId_franquicia());
		if(equipo != null)
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_team)).setText(equipo.getAcronimo());
		((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_general_tv_team)).setTextColor(Functions.getColorContrastePrincipalTeam(ranking.getId_franquicia()));
		
		((ImageView)view.findViewById(R.id.item_regular_league_standings_playoff_general_iv_bg_color)).setColorFilter(Functions.getColorPrincipalTeam(ranking.getId_franquicia()));
		// At two or more losses the slot is covered by a black overlay at 80% opacity; at 0 or 1
		// losses the overlay view is left as inflated.
		if(ranking.getLossed() > 1){
            ImageView alpha_gray = ((ImageView)view.findViewById(R.id.item_regular_league_standing_playoff_general_iv_alpha));
			alpha_gray.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
            alpha_gray.setAlpha(0.8f);
		}
		
	}
	
	/**
	 * Draws the placeholder for an undecided slot. posicion 1 and 2, and 0 for finalists, use the
	 * left-hand grid with left padding and left alignment; 3 and 4 use the right-hand grid, padded
	 * and aligned right. Row one shows the finalist label for 0 or, e.g. for 3, "3º " plus the
	 * localized place word. Row two always shows the to-be-decided text.
	 */
	private void setViewPlayoffNBATeam(View view, int posicion){
		if(posicion < 3){ //Se coloca a la izquierda
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_parent).setBackgroundResource(R.drawable.league_playoffs_grid_1);
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1).setPadding((int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_fila1_padding), 0, 0, 0);
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila2).setPadding((int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_fila2_padding), 0, 0, 0);
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila2)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}else{ //Se coloca a la derecha
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_parent).setBackgroundResource(R.drawable.league_playoffs_grid_1_b);
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1).setPadding(0, 0, (int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_fila1_padding), 0);
			view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila2).setPadding(0, 0, (int)getResources().getDimension(R.dimen.item_regular_league_standings_playoff_fila2_padding), 0);
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila2)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}
		
		if(posicion == 0)
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1)).setText(Lang.get("regular_season", "finalista"));
		else
			((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila1)).setText(posicion+"º "+Lang.get("regular_season", "puesto"));
		((TextView) view.findViewById(R.id.item_regular_league_standings_playoff_nba_tv_fila2)).setText(Lang.get("regular_season", "por_determinar"));

	}
	
	/**
	 * Fills one table row with position, crest, upper-cased name in the team contrast colour,
	 * wins, losses, percentage text and games behind. It then sets the row background, streak and
	 * colour swatch.
	 */
	private void setViewItemRegularLeague(View view, RankingRegularLeague rankingItem) {
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_pos)).setText(Functions.formatNumber(rankingItem.getPosition()));

		ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView)view.findViewById(R.id.item_regular_league_standings_regular_iv_franquicia), rankingItem.getId_franquicia(), true);

		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_nombre)).setText(rankingItem.getNombre().toUpperCase(Locale.getDefault()));
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_nombre)).setTextColor(Functions.getColorContrastePrincipalTeam(rankingItem.getId_franquicia()));
		
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_w)).setText(Functions.formatNumber(rankingItem.getWins()));
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_l)).setText(Functions.formatNumber(rankingItem.getLossed()));
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_ptc)).setText(rankingItem.getPctText());
		((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_gb)).setText(Functions.formatNumber(rankingItem.getGb()));
		
		//La fila del propio usuario se resalta
		if(rankingItem.getId() == Usuario.getInstance().getUserId()){
			// The user's own row takes precedence over the stripes and shows every numeric column
			// in the highlight colour. Other rows alternate by position parity, e.g. position 4
			// gets grid_02 and position 5 gets grid_01.
			view.findViewById(R.id.item_regular_league_standings_regular_ll_content).setBackgroundResource(R.drawable.league_table_your_grid);

			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_pos)).setTextColor(getResources().getColor(R.color.item_regular_league_standings_regular_tv_mi_fila_color));
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_w)).setTextColor(getResources().getColor(R.color.item_regular_league_standings_regular_tv_mi_fila_color));
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_l)).setTextColor(getResources().getColor(R.color.item_regular_league_standings_regular_tv_mi_fila_color));
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_ptc)).setTextColor(getResources().getColor(R.color.item_regular_league_standings_regular_tv_mi_fila_color));
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_gb)).setTextColor(getResources().getColor(R.color.item_regular_league_standings_regular_tv_mi_fila_color));
		}else if(rankingItem.getPosition()%2 == 0){
			view.findViewById(R.id.item_regular_league_standings_regular_ll_content).setBackgroundResource(R.drawable.league_table_grid_02);
		}else{
			view.findViewById(R.id.item_regular_league_standings_regular_ll_content).setBackgroundResource(R.drawable.league_table_grid_01);
		}
			
		// The streak's sign picks the format. 0 shows a dash in the default colour; a positive
		// value shows the win prefix plus the count. A negative value shows the loss prefix plus
		// its absolute value, e.g. -3 becomes the loss string followed by 3.
		if(rankingItem.getStreak() == 0)
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_streak)).setText(getResources().getString(R.string.guion));
		else if(rankingItem.getStreak() > 0){
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_streak)).setTextColor(getResources().getColor(R.color.item_regular_league_match_win));
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_streak)).setText(getResources().getString(R.string.win)+rankingItem.getStreak());
		}else{
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_streak)).setText(getResources().getString(R.string.loss)+rankingItem.getStreak()*-1);
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_streak)).setTextColor(getResources().getColor(R.color.item_regular_league_match_loss));
		}
		
		// Runs after the user-row highlight, so for positions 5 and below the loss colour replaces
		// the highlight colour on the position text. Positions 1 to 4 keep their colour.
		if(rankingItem.getPosition() > 4)
			((TextView) view.findViewById(R.id.item_regular_league_standings_regular_tv_pos)).setTextColor(getResources().getColor(R.color.item_regular_league_match_loss));
			
		// Team colour swatch behind the crest, using a new drawable for each row and the same API
		// 16 split as the tab buttons.
		ColorDrawable colorDrawable = new ColorDrawable(Functions.getColorPrincipalTeam(rankingItem.getId_franquicia()));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			view.findViewById(R.id.item_regular_league_standings_regular_iv_bg_franquicia).setBackground(colorDrawable);
		else
			view.findViewById(R.id.item_regular_league_standings_regular_iv_bg_franquicia).setBackgroundDrawable(colorDrawable);
	}
	
	/**
	 * Does nothing if the fragment has no view. The title shows the name of the user's planet,
	 * looked up by id through Config.planetsManager.
	 */
	private void loadTextos(){
		if(getView() == null) return;
		
		int planetId = Usuario.getInstance().getPlanetId();
		Planet planet = Config.planetsManager.getPlanet(planetId);
		
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(planet.getName());
		
		((TextView)getView().findViewById(R.id.regular_league_standings_tv_regular)).setText(Lang.get("regular_season", "regular_season"));
		((TextView)getView().findViewById(R.id.regular_league_standings_tv_playoff)).setText(Lang.get("regular_season", "play_offs"));
	}

    /**
     * Drops the cached panes, which belong to the old view hierarchy, and resets tab_selected to
     * 0. Without this, a recreated view would keep references to detached panes, and updateTab
     * would skip the restored tab because it matches the stored one.
     */
    @Override
    public void onDestroyView() {
        vRegular = null;
        vPlayOffs = null;
        tab_selected = 0;
        super.onDestroyView();
    }
}
