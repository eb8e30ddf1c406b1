/*
 * Shows one league match as a card whose middle section depends on a state: upcoming (POR_JUGAR),
 * replay (VER_REPETICION) or finished (JUGADO). init and initRegularLeagueScore store the match
 * and the state, clear the include container, inflate the include for that state and fill it, then
 * set the team names, VIP markers and crests, and optionally a league header with a round title
 * and team color bars. For upcoming and replay, the setView methods compute posLocal and
 * posVisitante, which setPoscionesLiga then renders, so the two must run in that order.
 * initRegularLeagueScore also writes a series score into the timer text.
 */
package com.fennenex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.ItemPartidoRegularLeague;
import com.fennenex.data.RegularLeague.RankingRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.Locale;

public class ItemPartido extends RelativeLayout{
	
    /**
     * State codes passed to init; any other value skips the include and the positions, leaving
     * only names, crests and the header.
     */
    public static final int VER_REPETICION = 0;
    public static final int POR_JUGAR = 1;
    public static final int JUGADO = 2;
    
    private ItemPartidoRegularLeague partido;
    /**
     * Standings positions for each side, filled by setViewPorJugar or setViewRepeticion and read
     * by setPoscionesLiga; for JUGADO they keep their previous value, which starts at 0.
     */
    int posLocal, posVisitante;
    /**
     * Translated position label plus a newline, set at the start of each init; setPoscionesLiga
     * uses its length as the end of the small-size span.
     */
    String pos;
    boolean anteriorJornadaVista = false;
    
    private int estado;
    /**
     * Used by Layer.inflar and for the resource lookups in setViewJugado.
     */
    private Context context = null;
    
    /**
     * Inflates item_partido into this view itself, so every findViewById below searches that
     * layout and whichever include is later added to it.
     */
    public ItemPartido(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_partido, this);
        
        this.context = context;
    }
    
    /**
     * Same setup as the one-argument constructor, for when the view is declared in XML with
     * attributes.
     */
    public ItemPartido(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_partido, this);
       
        this.context = context;
    }
    
    /**
     * Shows the league header by default.
     */
    public void init(ItemPartidoRegularLeague league, int estado){
    	init(league, estado, true);
    }
    
    /**
     * The match must be stored before the setView methods run, because they read it through
     * getPartido, and the include must be cleared before a new one is inflated. A null match hides
     * the view as INVISIBLE, which keeps its layout space and leaves the previous texts in place.
     */
    public void init(ItemPartidoRegularLeague league, int estado, boolean verInfoLeague){
    	//Comprobamos que liga no sea null
    	if(league == null){ setVisibility(View.INVISIBLE); return; }
    	
    	//Obtenemos traduccion de las posiciones
    	this.pos = Lang.get("clasificacion", "pos")+"\n";
    	
    	//Establecemos el partido y el estado de la vista del partido
    	setPartido(league);
    	setEstado(estado);
    	
    	//Cambiamos la vista en funcion del estado
    	cleanIncule();
    	switch (estado){
    		case ItemPartido.VER_REPETICION:
    			setViewRepeticion();
    			setPoscionesLiga();
    			break;
    		case ItemPartido.POR_JUGAR:
    			setViewPorJugar();
    			setPoscionesLiga();
    			break;
    		// For JUGADO the position views receive win or loss text from setViewJugado instead of
    		// standings, so setPoscionesLiga is not called.
    		case ItemPartido.JUGADO:
    			setViewJugado();
    			break;
    	}
    	//Cambiamos textos de este partido
    	TextView item_regular_league_match_tv_nombre_local = (TextView) findViewById(R.id.item_regular_league_match_tv_nombre_local);
    	// Names are upper-cased with the device locale.
    	item_regular_league_match_tv_nombre_local.setText(getPartido().getLocal().getNombre().toUpperCase(Locale.getDefault()));
    	TextView item_regular_league_match_tv_nombre_visitante = (TextView) findViewById(R.id.item_regular_league_match_tv_nombre_visitante);
    	item_regular_league_match_tv_nombre_visitante.setText(getPartido().getVisitante().getNombre().toUpperCase(Locale.getDefault()));
    	
    	((VipImageView) findViewById(R.id.item_partido_viv_home_vip)).loadVisibility(getPartido().getLocal().getVisibilityType(), getPartido().getLocal().getId());
    	((VipImageView) findViewById(R.id.item_partido_viv_away_vip)).loadVisibility(getPartido().getVisitante().getVisibilityType(), getPartido().getVisitante().getId());
    	
    	//Mostramos imagenes de los equipos
    	ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) findViewById(R.id.item_regular_league_match_iv_team_local),
    			getPartido().getLocal().getId_franquicia(), true);
    	ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) findViewById(R.id.item_regular_league_match_iv_team_visitante),
    			getPartido().getVisitante().getId_franquicia(), false);
    	//Establecemos la informacion para el torneo si toca
    	setInfoLeague(verInfoLeague);
    }
    
    /**
     * Runs the same steps as init, then, when the header is shown, replaces the timer text with
     * the series score between both teams. Rounds below 19 read the semifinal standings and later
     * rounds read the final standings, so a round below 16 also reads semifinal wins.
     */
    public void initRegularLeagueScore(ItemPartidoRegularLeague league, int estado, boolean verInfoLeague){
    	//Comprobamos que liga no sea null
    	if(league == null){ setVisibility(View.INVISIBLE); return; }
    	
    	//Obtenemos traduccion de las posiciones
    	this.pos = Lang.get("clasificacion", "pos")+"\n";
    	
    	//Establecemos el partido y el estado de la vista del partido
    	setPartido(league);
    	setEstado(estado);
    	
    	//Cambiamos la vista en funcion del estado
    	cleanIncule();
    	switch (estado){
    		case ItemPartido.VER_REPETICION:
    			setViewRepeticion();
    			setPoscionesLiga();
    			break;
    		case ItemPartido.POR_JUGAR:
    			setViewPorJugar();
    			setPoscionesLiga();
    			break;
    		case ItemPartido.JUGADO:
    			setViewJugado();
    			break;
    	}
    	//Cambiamos textos de este partido
    	TextView item_regular_league_match_tv_nombre_local = (TextView) findViewById(R.id.item_regular_league_match_tv_nombre_local);
    	item_regular_league_match_tv_nombre_local.setText(getPartido().getLocal().getNombre().toUpperCase(Locale.getDefault()));
    	TextView item_regular_league_match_tv_nombre_visitante = (TextView) findViewById(R.id.item_regular_league_match_tv_nombre_visitante);
    	item_regular_league_match_tv_nombre_visitante.setText(getPartido().getVisitante().getNombre().toUpperCase(Locale.getDefault()));
    	
    	((VipImageView) findViewById(R.id.item_partido_viv_home_vip)).loadVisibility(getPartido().getLocal().getVisibilityType(), getPartido().getLocal().getId());
    	((VipImageView) findViewById(R.id.item_partido_viv_away_vip)).loadVisibility(getPartido().getVisitante().getVisibilityType(), getPartido().getVisitante().getId());
    	
    	//Mostramos imagenes de los equipos
    	ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) findViewById(R.id.item_regular_league_match_iv_team_local),
    			getPartido().getLocal().getId_franquicia(), true);
    	ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) findViewById(R.id.item_regular_league_match_iv_team_visitante),
    			getPartido().getVisitante().getId_franquicia(), false);
    	
    	//Establecemos la informacion para el torneo si toca
    	setInfoLeague(verInfoLeague);
    	
    	if(verInfoLeague){
    		RankingRegularLeague local;
    		if(league.getJornada() < 19){
    			local = RegularLeague.getInstance().getRankSemisLeague(league.getLocal().getId());
    		}else{
    			local = RegularLeague.getInstance().getRankFinalLeague(league.getLocal().getId());
    		}
    		
    		RankingRegularLeague visitante;
    		if(league.getJornada() < 19){
    			visitante = RegularLeague.getInstance().getRankSemisLeague(league.getVisitante().getId());
    		}else{
    			visitante = RegularLeague.getInstance().getRankFinalLeague(league.getVisitante().getId());
    		}
    		
    		// Example: local 3 wins and visitor 1 give " 3-1", and the partido_lidera text gets
    		// the local name for $$$1 and " 3-1" for $$$2; with equal wins only the bare score is
    		// shown.
    		String resultado = " "+"" + local.getWins() + "-"+ visitante.getWins();
    		if(local.getWins() > visitante.getWins()){
    			setTimerText(Lang.get("torneos", "partido_lidera").replace("$$$1", local.getNombre()).replace("$$$2", resultado));
    		}else if(local.getWins() < visitante.getWins()){
    			setTimerText(Lang.get("torneos", "partido_lidera").replace("$$$1", visitante.getNombre()).replace("$$$2", resultado));
    		}else{
    			setTimerText(resultado);
    		}
    	}
    }
    
    /**
     * Builds the header title from the round number: below 16 it is the regular season title, " |
     * ", the round word and the number, e.g. round 7 gives the title, " | ", the round word and 7;
     * rounds 16 to 18 show the semifinal title and 19 or more the final title. Only the title part
     * is bold, because the span ends at regular_season.length().
     */
    public void setLigaName(){
    	String regular_season = "";
    	SpannableString spannableString = null; 
    	if(partido.getJornada() < 16){
    		regular_season=Lang.get("regular_season", "regular_season_tit").toUpperCase(Locale.getDefault());
            spannableString = new SpannableString(regular_season+" | "+Lang.get("comun", "jornada").toUpperCase(Locale.getDefault())+" " + this.getPartido().getJornada());
    	}else if(partido.getJornada() < 19){
    		regular_season=Lang.get("torneos", "semifinal").toUpperCase(Locale.getDefault());
            spannableString = new SpannableString(regular_season);
    	}else{
    		regular_season=Lang.get("torneos", "final").toUpperCase(Locale.getDefault());
            spannableString = new SpannableString(regular_season);
    	}
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD) ,0,regular_season.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        TextView item_regular_league_match_tv_league_day_1 = (TextView) findViewById(R.id.item_regular_league_match_tv_league_day);
        item_regular_league_match_tv_league_day_1.setText(spannableString);
    }
    
    /**
     * Writes the timer line of the header; initRegularLeagueScore overwrites it with the series
     * score.
     */
    public void setTimerText(String resul){
    	TextView item_regular_league_match_tv_league_timer = (TextView) findViewById(R.id.item_regular_league_match_tv_league_timer);
    	item_regular_league_match_tv_league_timer.setText(resul);
    }
    
    /**
     * The play control exists only in the replay include, so for other states the lookup returns
     * null and no listener is set; call this after init so the include is present.
     */
    public void setOnClickPlay(OnClickListener click){
    	//Ver repeticion
    	if(findViewById(R.id.inc_item_regular_league_match_played_tv_play) != null)
    		findViewById(R.id.inc_item_regular_league_match_played_tv_play).setOnClickListener(click);
    }
    
   /**
    * Renders each position as the label above the number with an ordinal sign, e.g. a pos of "P\n"
    * and posLocal 4 give "P\n4º". The smaller text size covers index 0 up to pos.length(), which
    * is the label and its newline. pos and both position fields must already be set by the current
    * init.
    */
   public void setPoscionesLiga(){
    	
        SpannableString spannableString = new SpannableString(pos+posLocal+"º"); 
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.inc_item_regular_league_match_pos_small)),0,pos.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        TextView inc_item_regular_league_match_tv_position_local = (TextView) findViewById(R.id.inc_item_regular_league_match_tv_position_local);
        inc_item_regular_league_match_tv_position_local.setText(spannableString);
        
        SpannableString spannableString1 = new SpannableString(pos+posVisitante+"º"); 
        spannableString1.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.inc_item_regular_league_match_pos_small)),0,pos.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); 
        TextView inc_item_regular_league_match_tv_position_visitante = (TextView) findViewById(R.id.inc_item_regular_league_match_tv_position_visitante);
        inc_item_regular_league_match_tv_position_visitante.setText(spannableString1);
    }
    
    /**
     * Paints the two header bars with each team's main color, looked up by franchise id.
     */
    private void setBars(){
    	//Set color to sup bar
    	Drawable drawable_local = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getLocal().getId_franquicia()));
    	((ImageView) findViewById(R.id.item_regular_league_match_iv_bar_sup_local)).setImageDrawable(drawable_local);
    			 
    	Drawable drawable_visitante = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getVisitante().getId_franquicia()));
    	((ImageView) findViewById(R.id.item_regular_league_match_iv_bar_sup_visitante)).setImageDrawable(drawable_visitante);
    }
    
    /**
     * Empties the include container so the views of the previous state do not stay beside the
     * newly inflated ones and later lookups find the new include.
     */
    public void cleanIncule(){
    	((LinearLayout) findViewById(R.id.item_regular_league_match_ll_include_jugado)).removeAllViews();
    } 
    
    /**
     * Builds the upcoming-match include. Each win and loss count is the sum of the regular season,
     * semifinal and final standings, and a missing semifinal or final ranking counts as 0; e.g. 10
     * regular wins, 2 semifinal wins and no final ranking show the win prefix followed by 12. The
     * regular season ranking must exist for both teams. The position comes from the latest phase
     * in which the team has a ranking: final, else semifinal, else regular season.
     */
    public void setViewPorJugar(){
    	RankingRegularLeague local = RegularLeague.getInstance().getRankRegularLeague(partido.getLocal().getId());
    	RankingRegularLeague localSemis = RegularLeague.getInstance().getRankSemisLeague(partido.getLocal().getId());
    	RankingRegularLeague localFinal = RegularLeague.getInstance().getRankFinalLeague(partido.getLocal().getId());
    	
    	RankingRegularLeague visitante = RegularLeague.getInstance().getRankRegularLeague(partido.getVisitante().getId());
    	RankingRegularLeague visitanteSemis = RegularLeague.getInstance().getRankSemisLeague(partido.getVisitante().getId());
    	RankingRegularLeague visitanteFinal = RegularLeague.getInstance().getRankFinalLeague(partido.getVisitante().getId());
    	
    	//Layout de fondo
    	((ImageView) findViewById(R.id.item_partido_iv_bg)).setImageResource(R.drawable.league_grid_actual_day);
    	Layer.inflar(context, R.layout.inc_item_regular_league_match_to_play, (LinearLayout) findViewById(R.id.item_regular_league_match_ll_include_jugado), true);
    
    	//Set color dynamic to shape
    	int startColor = getResources().getColor(R.color.transparente);
    	
    	int endColor = Functions.getColorPrincipalTeam(getPartido().getLocal().getId_franquicia());
    	GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] {startColor, endColor}); 
    	ImageView inc_item_regular_league_match_to_play_iv_shape_local = (ImageView) findViewById(R.id.inc_item_regular_league_match_to_play_iv_shape_local);
    	inc_item_regular_league_match_to_play_iv_shape_local.setImageDrawable(gradientDrawable);
    	
    	((TextView)findViewById(R.id.inc_item_regular_league_match_to_play_w_local)).setText(getResources().getString(R.string.win)+(local.getWins()+(localSemis!= null? localSemis.getWins():0)+(localFinal != null?localFinal.getWins():0)));
    	((TextView)findViewById(R.id.inc_item_regular_league_match_to_play_l_local)).setText(getResources().getString(R.string.loss)+(local.getLossed()+(localSemis!= null? localSemis.getLossed():0)+(localFinal != null?localFinal.getLossed():0)));
    	
    	startColor = getResources().getColor(R.color.transparente);
    	endColor = Functions.getColorPrincipalTeam(getPartido().getVisitante().getId_franquicia());
    	
    	GradientDrawable gradientDrawable_1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[] {startColor,endColor});
    	ImageView inc_item_regular_league_match_to_play_iv_shape_visitante = (ImageView) findViewById(R.id.inc_item_regular_league_match_to_play_iv_shape_visitante);
    	inc_item_regular_league_match_to_play_iv_shape_visitante.setImageDrawable(gradientDrawable_1);
    	
    	((TextView)findViewById(R.id.inc_item_regular_league_match_to_play_w_visitante)).setText(getResources().getString(R.string.win)+(visitante.getWins()+(visitanteSemis!= null? visitanteSemis.getWins():0)+(visitanteFinal != null?visitanteFinal.getWins():0)));
    	((TextView)findViewById(R.id.inc_item_regular_league_match_to_play_l_visitante)).setText(getResources().getString(R.string.loss)+(visitante.getLossed()+(visitanteSemis!= null? visitanteSemis.getLossed():0)+(visitanteFinal != null?visitanteFinal.getLossed():0)));
    
    	if(localFinal != null) posLocal = localFinal.getPosition();
    	else if(localSemis != null) posLocal = localSemis.getPosition();
    	else posLocal = local.getPosition();
    	if(visitanteFinal != null) posVisitante = visitanteFinal.getPosition();
    	else if(visitanteSemis != null) posVisitante = visitanteSemis.getPosition();
    	else posVisitante = visitante.getPosition();
    }
    
    /**
     * Replay include: solid team color blocks, with positions taken from each team's previous
     * position rather than the current standings.
     */
    public void setViewRepeticion(){
    	//Layout de fondo
    	((ImageView) findViewById(R.id.item_partido_iv_bg)).setImageResource(R.drawable.league_grid_past_day);
    	Layer.inflar(context, R.layout.inc_item_regular_league_match_played, (LinearLayout) findViewById(R.id.item_regular_league_match_ll_include_jugado), true);
    	
    	Drawable drawable = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getLocal().getId_franquicia()));
    	((ImageView)findViewById(R.id.inc_item_regular_league_match_played_iv_shape_local)).setImageDrawable(drawable);
    	
    	Drawable drawable_1 = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getVisitante().getId_franquicia()));
    	((ImageView)findViewById(R.id.inc_item_regular_league_match_played_iv_shape_visitante)).setImageDrawable(drawable_1);
    	posLocal =getPartido().getLocal().getPosition_anterior();
    	posVisitante = getPartido().getVisitante().getPosition_anterior();
    }
    
    /**
     * Finished-match include: shows the score as local points, a dash, then visitor points, and
     * labels each side win or loss in the position views with matching colors. Only strictly more
     * local points count as a home win; e.g. 101-99 marks the home team as winner, while 99-101 or
     * an equal score marks the visitor.
     */
    public void setViewJugado(){
    	//Layout de fondo
    	((ImageView) findViewById(R.id.item_partido_iv_bg)).setImageResource(R.drawable.league_grid_past_day);
    	Layer.inflar(context, R.layout.inc_item_regular_league_match_result, (LinearLayout) findViewById(R.id.item_regular_league_match_ll_include_jugado), true);
    	
    	Drawable drawable = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getLocal().getId_franquicia()));
    	((ImageView)findViewById(R.id.inc_item_regular_league_match_played_iv_shape_local)).setImageDrawable(drawable);
    	
    	Drawable drawable_1 = new ColorDrawable(Functions.getColorPrincipalTeam(getPartido().getVisitante().getId_franquicia()));
    	((ImageView)findViewById(R.id.inc_item_regular_league_match_played_iv_shape_visitante)).setImageDrawable(drawable_1);
    	
    	((TextView)findViewById(R.id.inc_item_regular_league_match_result_tv_result)).setText(getPartido().getLocal().getPuntos()+"-"+getPartido().getVisitante().getPuntos());
    			
    	if(getPartido().getLocal().getPuntos() > getPartido().getVisitante().getPuntos()){
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_local)).setText(context.getResources().getString(R.string.win));
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_local)).setTextColor(context.getResources().getColor(R.color.item_regular_league_match_win));
    		
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_visitante)).setText(context.getResources().getString(R.string.loss));
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_visitante)).setTextColor(context.getResources().getColor(R.color.item_regular_league_match_loss));
    	}else{
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_local)).setText(context.getResources().getString(R.string.loss));
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_local)).setTextColor(context.getResources().getColor(R.color.item_regular_league_match_loss));
    		
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_visitante)).setText(context.getResources().getString(R.string.win));
    		((TextView)findViewById(R.id.inc_item_regular_league_match_tv_position_visitante)).setTextColor(context.getResources().getColor(R.color.item_regular_league_match_win));
    	}
    }
    
    /**
     * Shows or hides the four header views together; the name and the bars are only filled when
     * shown, so a hidden header keeps whatever it held before.
     */
    public void setInfoLeague(boolean verInfoLeague){
    	findViewById(R.id.item_regular_league_match_ll_bar_sup).setVisibility(verInfoLeague ? View.VISIBLE : View.GONE);
    	findViewById(R.id.item_partido_iv_bar_info_sup).setVisibility(verInfoLeague ? View.VISIBLE : View.GONE);
    	findViewById(R.id.item_partido_ll_league_info).setVisibility(verInfoLeague ? View.VISIBLE : View.GONE);
    	findViewById(R.id.item_partido_iv_bar_inf).setVisibility(verInfoLeague ? View.VISIBLE : View.GONE);
    	if(verInfoLeague){
    		setLigaName();
    		setBars();
    	}
    }

	public ItemPartidoRegularLeague getPartido() {
		return partido;
	}

	public void setPartido(ItemPartidoRegularLeague partido) {
		this.partido = partido;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}
}
