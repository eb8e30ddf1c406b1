/*
 * Shows a full-screen layer that lists the players whose fantasy points changed and then animates
 * the change in the user's team value. show() parses the players from the JSON, inflates the layer
 * and starts a Handler chain that adds one player row per second. A skip tap then hands over to
 * showTeamValueUpdate(), which counts the displayed value from its old amount to the current one
 * on 10 ms ticks. close() removes the layer, runs the caller's callback and drops the shared
 * singleton. Once close() has run, the static isAnimPuntosMostrado flag makes every later show()
 * return false and stops any pending row ticks.
 */
package com.fennenex.core.updatevalue;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.animations.Animations;
import com.fennenex.animations.HeightAnimation;
import com.fennenex.animations.UpdateValueAnimations;
import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Alignment;
import com.fennenex.core.updatevalue.displaygamestrategy.OffseasonDisplayGameStrategy;
import com.fennenex.core.updatevalue.displaygamestrategy.PostSeasonDisplayGameStrategy;
import com.fennenex.core.updatevalue.displaygamestrategy.RegularSeasonDisplayGameStrategy;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAActData;
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class UpdateValue {

	/**
	 * One instance is reused until close() releases it. show() replaces only players, miInterfaz and onEnd;
	 * every other field keeps its value from the previous call.
	 */
	private static UpdateValue _instance;
	
	/**
	 * Set to true only in close(), and nothing in this class sets it back to false. After the
	 * first close(), show() refuses to display again and queued showNextPlayer ticks return early.
	 */
	private static boolean isAnimPuntosMostrado=false;
	
	/**
	 * Used twice in showTeamValueUpdate(): as the multiplier when deriving circle_time, and as the
	 * divisor that turns circle_time into a tick count.
	 */
	private final int BASE_VALUE_ANIM_INC = 10;
	/**
	 * Delay between team-value ticks in updateTeamValue(), and also the divisor when deriving
	 * circle_time.
	 */
	private final int VALUE_ANIM_TIME = 10;//ms
	/**
	 * Upper bound on |circle_time| in either direction, so a large sum cannot make the circle
	 * animation or the tick count grow without limit.
	 */
	private final int MAX_TIME = 2000;//ms
	
	private ArrayList<Jugador> players;
	private View view;
	private LinearLayout playerList;
	private Runnable onEnd;
	private MiInterfaz miInterfaz;
	/**
	 * Index of the next player to show; each showNextPlayer tick advances it, even when that
	 * player produces no row.
	 */
	private int showedPlayers=0;
	/**
	 * Signed duration passed to the circle animation; its sign picks increment or decrement, and
	 * circle_time / 10 sets roughly how many ticks the count-up takes.
	 */
	private int circle_time=0;
	/**
	 * Amount added to or subtracted from showedTeamValue on each 10 ms tick; it is always
	 * non-negative because of Math.abs.
	 */
	private int value_increment=0;
	/**
	 * Team value currently on screen; it starts at the value before the change and is stepped
	 * until it equals Usuario's team value.
	 */
	private float showedTeamValue;
	/**
	 * Set by the second skip button; it stops further ticks and makes the next tick jump straight
	 * to the final value.
	 */
	private boolean skip=false;

	//rellenamos todos los jugadores y los mostramos uno por uno
	public static boolean show(JSONObject data, CommonFragment fragment, Runnable onEnd){
		// Returns true when the layer was shown. On a false return, close() has already run, so
		// onEnd has also been called.
		if(_instance==null)
			_instance=new UpdateValue();
		_instance.players = new ArrayList<Jugador>();
		// The JSON path Users.cambios_puntuacion is resolved again on every pass and for each
		// element; each element becomes one Jugador, in array order.
		for (int i = 0; i < Data.getInstance(data).getJSONObject("Users").getJSONArray("cambios_puntuacion").toJSONArray().length(); i++) {
			_instance.players.add(new Jugador(Data.getInstance(data).getJSONObject("Users").getJSONArray("cambios_puntuacion").getJSONObject(i).toJSONObject()));
		}
		_instance.miInterfaz = fragment.miInterfaz;
		_instance.onEnd = onEnd;
		// Both fields must be assigned before this check because close() uses miInterfaz and runs
		// onEnd even when nothing is shown.
		if(_instance.players.size()==0 || isAnimPuntosMostrado ){
			_instance.close();
			return false;
		}
		
		// The layer is inflated against the interface cast to Context, so miInterfaz must be a
		// Context for this cast to succeed.
		View view=Layer.inflar((Context) _instance.miInterfaz, R.layout.update_value, null, false);
		if(view==null){
			_instance.close();
			return false;
		}
		
		_instance.view = view;
		// The team-value block stays hidden during the player-list phase; showTeamValueUpdate()
		// makes it visible again.
		view.findViewById(R.id.update_value_rl_content_team_value).setVisibility(View.GONE);
		_instance.playerList=(LinearLayout)view.findViewById(R.id.update_value_ll_players);
		// Only schedules the first row 1000 ms later, so the rest of the setup below finishes
		// before any row is added.
		_instance.showNextPlayer(fragment.getView().getContext());
		_instance.loadTexts();
		_instance.addListeners();
		UpdateValueAnimations.showEnterPlayerList(view);
		// Using the layout id as the view id is what lets close() find this layer again through
		// removeLayerById(R.layout.update_value).
		view.setId(R.layout.update_value);
		// Back stays disabled until close() turns it back on, so the layer can only be left
		// through its own buttons.
		fragment.miInterfaz.setBackEnabled(false);
		fragment.miInterfaz.setLayer(view);
		// Ambient loop for the whole overlay; close() ends it through stopAll().
		AudioManager.getInstance().playLoop(fragment.getContext(), R.raw.game_ambient2, false, AudioManager.SoundType.Effects);
		return true;
	}
	
	/**
	 * There are four buttons: skip the list, skip the count-up, go to the lineup and accept. Only
	 * the lineup and accept buttons end the overlay.
	 */
	private void addListeners(){
		view.findViewById(R.id.update_value_tv_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the team-value phase only after the skip animation's callback fires.
				// Row ticks may still be pending at that point, because showNextPlayer only stops
				// at the end of the list or after close().
				UpdateValueAnimations.showSkipPlayerList(view, new Runnable() {
					@Override
					public void run() {
						_instance.showTeamValueUpdate();
					}
				});
			}
		});
		view.findViewById(R.id.update_value_tv_skip_update_value).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateValueAnimations.showSkipTeamValue(view, new Runnable() {
					@Override
					public void run() {
						// skip is set before the after-points animation runs here, so
						// updateTeamValue's next tick writes the final value and does not start
						// that animation a second time.
						skip=true;
						UpdateValueAnimations.showEnterTeamValueAfterPoints(view);
					}
				});
			}
		});
		view.findViewById(R.id.update_value_tv_alineacion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment change is requested before close(), because close() sets miInterfaz
				// to null.
				miInterfaz.cambiarDeFragment(new Alignment());
				close();
			}
		});
		view.findViewById(R.id.update_value_tv_aceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}
	
	/**
	 * Fills every visible label of the overlay from Lang; the item rows get their own labels in
	 * createPlayerView and setGameHeader.
	 */
	private void loadTexts(){
		TextView tv_skip = (TextView)view.findViewById(R.id.update_value_tv_skip);
        TextView tv_alineacion = (TextView)view.findViewById(R.id.update_value_tv_alineacion);
        TextView tv_aceptar = (TextView)view.findViewById(R.id.update_value_tv_aceptar);
        TextView tv_msg = (TextView)view.findViewById(R.id.update_value_tv_msg);
        TextView tv_title = (TextView)view.findViewById(R.id.update_value_tv_title);
        TextView tv_skip_upd_val = (TextView)view.findViewById(R.id.update_value_tv_skip_update_value);

        tv_skip.setText(Lang.get("comun", "saltar"));
        tv_skip_upd_val.setText(Lang.get("comun", "saltar"));
        tv_alineacion.setText(Lang.get("seccion", "alineacion"));
        tv_aceptar.setText(Lang.get(R.string.common_btnAccept));
        tv_msg.setText(Lang.get("puntos", "team_value_cambiado"));
        tv_title.setText(Lang.get("puntos", "actualizacion_rendimiento"));

        LinkedList<TextView> list = new LinkedList<TextView>();
        list.add(tv_skip); list.add(tv_skip_upd_val); list.add(tv_alineacion); list.add(tv_aceptar);
        list.add(tv_msg); list.add(tv_title);
	}
	
	/**
	 * Can be reached from show() before any view exists, as well as from the buttons; it needs
	 * only miInterfaz to be set.
	 */
	private void close(){
		isAnimPuntosMostrado=true;
		miInterfaz.removeLayerById(R.layout.update_value);
		// onEnd runs after the layer is removed and before back is enabled again, and each close()
		// runs it at most once because the field is then cleared.
		if(onEnd!=null) onEnd.run();
		miInterfaz.setBackEnabled(true);
		miInterfaz = null;
		players = null;
		playerList = null;
		onEnd = null;
		// A later show() builds a new instance, so per-instance values such as skip and
		// showedPlayers start fresh.
		_instance = null;
		AudioManager.getInstance().stopAll();
	}
	
	/**
	 * Switches the same layer from the player list to the team-value screen and starts the
	 * count-up from the old value toward the current value.
	 */
	private void showTeamValueUpdate(){
		view.findViewById(R.id.update_value_rl_content_team_value).setVisibility(View.VISIBLE);
		view.findViewById(R.id.update_value_tv_skip_update_value).setVisibility(View.VISIBLE);
		view.findViewById(R.id.update_value_tv_team_value_diff).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.update_value_ll_content_players).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.update_value_tv_msg).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.update_value_tv_alineacion).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.update_value_tv_aceptar).setVisibility(View.INVISIBLE);
		((ImageView)view.findViewById(R.id.update_value_iv_icon_performance)).setImageResource(R.drawable.icon_fleky_ficha);
		((TextView)view.findViewById(R.id.update_value_tv_title)).setText(Lang.get("puntos", "team_value_update"));
		
		final TextView team_value_diff = (TextView)view.findViewById(R.id.update_value_tv_team_value_diff);
		final TextView team_value = (TextView)view.findViewById(R.id.update_value_tv_team_value);
		team_value.setVisibility(View.GONE);
		team_value.setTextColor(Functions.getColorPrincipalTeam());
		// Sum is a float, so halved diffs keep their fraction. Diffs 5 and 3, with
		// the second at id_pos_campo above 6, give 5 + 1.5 = 6.5, shown rounded as 7.
		float sum=0;
		for (Jugador j:players) {
			float v = j.getFantasy_ptos_diff();
			if(j.getId_pos_campo()>6)
				v = v/2;
			sum+=v;
		}
		
		// Derives the value before the update by removing this round's summed change from the
		// current team value. For example, a current value of 1000 with a sum of 6.5 starts the
		// display at 993.5.
		showedTeamValue=Usuario.getInstance().getTeamValue()-sum;
		team_value.setText(Functions.formatNumber(showedTeamValue));
		String plus = "";
		// Only a positive sum gets the green colour and a '+' prefix; a zero or negative sum keeps
		// the layout's default colour.
		if(sum>0){
			team_value_diff.setTextColor(view.getResources().getColor(R.color.cash_verde));
			plus = "+";
		}
		team_value_diff.setText(plus +Functions.formatNumber(Math.round(sum)));
	
		// Equals sum truncated to an int because both constants are 10, clamped to ±2000. The divisor circle_time/10
		// is integer division: sum 350 gives 350/35, a step of 10 over about 35 ticks; sum 5000
		// clamps to 2000, giving 5000/200, a step of 25.
		circle_time = (int)((sum*BASE_VALUE_ANIM_INC)/VALUE_ANIM_TIME);
		if(circle_time>MAX_TIME) circle_time=MAX_TIME;
		if(circle_time<-MAX_TIME) circle_time=-MAX_TIME;
		// The step is |change| divided by the tick count, rounded to an int. With a change of 350
		// and circle_time 350 this gives a step of 10, so the count takes about 35 ticks of 10 ms.
		value_increment = Math.round(
				Math.abs(
					(Usuario.getInstance().getTeamValue() - showedTeamValue)
					/
					(circle_time / BASE_VALUE_ANIM_INC) ));
		// The count-up and the circle animation both start only after the enter animation
		// finishes. The count-up waits a further 500 ms before its first tick.
		UpdateValueAnimations.showEnterTeamValue(view, new Runnable() {
			@Override
			public void run() {
				updateTeamValue(team_value, 500);
				// A circle_time of zero falls into the decrement branch with a duration of 0.
				if(circle_time>0)
					UpdateValueAnimations.showCircleIncrement(view, circle_time);
				else
					UpdateValueAnimations.showCircleDecrement(view, -circle_time);
			}
		});
	}

	/**
	 * Each call schedules one tick on a new Handler. A tick either reschedules itself after
	 * VALUE_ANIM_TIME or ends the chain.
	 */
	private void updateTeamValue(final TextView team_value, int ms_delay){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Steps toward the target and clamps at it, so the display cannot overshoot. It
				// then compares against the target exactly; the clamp guarantees this comparison
				// eventually matches.
				if(!skip){
					if(Usuario.getInstance().getTeamValue() > showedTeamValue){
						showedTeamValue += value_increment;
						if(showedTeamValue>Usuario.getInstance().getTeamValue())
							showedTeamValue = Usuario.getInstance().getTeamValue();
					}
					else{
						showedTeamValue -= value_increment;
						if(showedTeamValue<Usuario.getInstance().getTeamValue())
							showedTeamValue = Usuario.getInstance().getTeamValue();
					}

					// The after-points animation starts only once, on the tick that reaches the
					// target.
					if(Usuario.getInstance().getTeamValue()!=showedTeamValue)
						updateTeamValue(team_value, VALUE_ANIM_TIME);
					else if(!skip)
						UpdateValueAnimations.showEnterTeamValueAfterPoints(view);
					team_value.setText(Functions.formatNumber(showedTeamValue));
				} else{
					// When skip is set, this branch writes the final value and schedules nothing
					// more, which ends the chain.
					team_value.setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
				}
			}
		}, ms_delay);
	}
	
	/**
	 * Adds one row every 1000 ms by re-posting itself until showedPlayers reaches the list size.
	 */
	private void showNextPlayer(final Context ctx){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Stops the chain once close() has run, because close() nulls players and
				// playerList, which the steps below use.
				if(isAnimPuntosMostrado) return;

				View v = _instance.createPlayerView(ctx, showedPlayers);
				if(v!=null){
					playerList.addView(v);
					UpdateValueAnimations.showEnterPlayer(v);
				}
				// The counter advances even when createPlayerView returned null, so skipped
				// players do not stall the chain.
				showedPlayers++;
				if(showedPlayers<players.size())
					showNextPlayer(ctx);
			}
		}, 1000);
	}
	
	/**
	 * Per-row view references plus the expand state of that row's details panel.
	 */
	private class ViewHolder{
		TextView item_update_value_tv_player_name;
		TextView item_update_value_tv_average_value;
		TextView item_update_value_tv_total_value;
		TextView item_update_value_tv_prev_ptos;
		TextView item_update_value_tv_current_ptos;
		TextView item_update_value_tv_date;
		TextView item_update_value_tv_diff;
		
		ImageView item_update_value_iv_shield;
		ImageView item_update_value_iv_arrow;
		PlayerView item_update_value_pv_player;
		
		LinearLayout item_update_value_ll_details;
		View item_line1;
		View item_line2;
		View item_line3;
		View item_line4;
		View item_line5;
		View item_line6;
		View item_line7;
		View item_line8;
		View item_line9;
		View item_line10;
		
		/**
		 * animating is true while a height animation runs; the arrow tap is ignored during it, so
		 * open and close cannot overlap.
		 */
		boolean expanded=false;
		boolean animating=false;
	}
	
	/**
	 * Returns null when the index is past the end of the list, or when the player has zero points
	 * and a zero difference. Otherwise it returns a filled row whose details panel is built from
	 * the player's games.
	 */
	private View createPlayerView(Context context, int index){
		if(index>=players.size())
			return null;
		Jugador j = players.get(index);
		if(j.getPtos_fantasy()==0 && j.getFantasy_ptos_diff()==0)
			return null;
		// The row is inflated against playerList for layout params but not attached;
		// showNextPlayer adds it to the list itself.
		final View v = LayoutInflater.from(context).inflate(R.layout.item_update_value, playerList, false);
						
		final ViewHolder vh = new ViewHolder();
		setViewHolder(vh, v);
		// The row starts as GONE; showNextPlayer passes it to showEnterPlayer right after adding
		// it.
		v.setVisibility(View.GONE);
		
		vh.item_update_value_tv_player_name.setText(j.getNombre().toUpperCase() + " " + j.getApellido().toUpperCase());
	
		vh.item_update_value_tv_prev_ptos.setText(Functions.formatNumber(j.getFantasy_ptos_anterior()));
		vh.item_update_value_tv_current_ptos.setText(Functions.formatNumber(j.getPtos_fantasy()));
		vh.item_update_value_tv_total_value.setText(Functions.formatNumber(j.getPtos_fantasy()));
		((TextView)v.findViewById(R.id.update_value_tv_total)).setText(Lang.get("comun", "total"));
		
		// The date pattern is formatted in the device's default locale and then upper-cased.
		SimpleDateFormat date = new SimpleDateFormat("MMM d,y");
		vh.item_update_value_tv_date.setText(date.format(j.getUpdateAt()).toUpperCase());
		
		float diff_pos = j.getFantasy_ptos_diff();
		String diff_prev;
		// A negative difference is red with no prefix, a positive one is green with '+', and zero
		// is grey and still gets '+'.
		if(diff_pos<0){
			diff_prev="";
			vh.item_update_value_tv_diff.setTextColor(context.getResources().getColor(R.color.entreno_rojo));
		}
		else{
			if(diff_pos>0)
				vh.item_update_value_tv_diff.setTextColor(context.getResources().getColor(R.color.entreno_verde));
			else
				vh.item_update_value_tv_diff.setTextColor(context.getResources().getColor(R.color.gris_general));
			diff_prev="+";
		}
		vh.item_update_value_tv_diff.setText(diff_prev+Functions.formatNumber(diff_pos));
			
		vh.item_update_value_iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap only flips the panel's open or closed state, and only when no height
				// animation is running.
				if(vh.animating) return;
				if(!vh.expanded)
					openPlayerStats(vh);
				else
					closePlayerStats(vh);
			}
		});
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_update_value_iv_shield, j.getId_equipo_real(), true);
		vh.item_update_value_pv_player.load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j), 
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j),
				ImageQuality.Low);
		((TextView)v.findViewById(R.id.item_update_value_tv_average)).setText(Lang.get("ficha_jugador","media"));
		((TextView)v.findViewById(R.id.item_update_bonus_tv)).setText(Lang.get("comun","bonus"));
		((TextView)v.findViewById(R.id.item_update_value_tv_date_detail)).setText(Lang.get("ficha_jugador","fecha"));
		
		setGameHeader(v, j.getId_pos_campo());
		// The first row opens its details automatically. The call is posted so that it runs after
		// the row has been laid out.
		if(index==0){
			v.post(new Runnable() {
				@Override
				public void run() {
					openPlayerStats(vh);
				}
			});
		}
		
		// Each game's strategy adds to pinfo, and the totals are read later by setGameAverage and
		// setPostSeasonBonus.
		PlayerInfo pinfo = new PlayerInfo();
		// All ten game rows start hidden before the loop fills one row per game.
		vh.item_line1.setVisibility(View.GONE);
		vh.item_line2.setVisibility(View.GONE);
		vh.item_line3.setVisibility(View.GONE);
		vh.item_line4.setVisibility(View.GONE);
		vh.item_line5.setVisibility(View.GONE);
		vh.item_line6.setVisibility(View.GONE);
		vh.item_line7.setVisibility(View.GONE);
		vh.item_line8.setVisibility(View.GONE);
		vh.item_line9.setVisibility(View.GONE);
		vh.item_line10.setVisibility(View.GONE);
		for (int a = 0; a < j.getAct_data().size(); a++) {
			View vLastLine = null;
	    	switch (a+1) {
			case 1: vLastLine = vh.item_line1; break;
			case 2: vLastLine = vh.item_line2; break;
			case 3: vLastLine = vh.item_line3; break;
			case 4: vLastLine = vh.item_line4; break;
			case 5: vLastLine = vh.item_line5; break;
			case 6: vLastLine = vh.item_line6; break;
			case 7: vLastLine = vh.item_line7; break;
			case 8: vLastLine = vh.item_line8; break;
			case 9: vLastLine = vh.item_line9; break;
			// Games beyond the ninth all map to the tenth row, so with more than ten games that
			// row ends up showing the last one.
			default: vLastLine = vh.item_line10; break;
	    	}
	    	NBAActData gameData = j.getAct_data().get(a);
	    	setGameInfo(vLastLine, gameData, j.getId_pos_campo(), pinfo);
		}
		
		// Uses the last nba_info entry, so the player needs at least one entry here.
		NBAInfo info = j.getNba_info().get(j.getNba_info().size()-1);
			
		// Truncated to int; whether the bonus row shows is decided by bonusMultiplier.
		pinfo.bonustype = (int) info.getNba_multiplier();
		pinfo.bonusName = info.getTitulo();
		pinfo.bonusMultiplier = info.getNba_multiplier();
		// A multiplier of 0 makes the average cell show the fantasy points; any other value shows
		// the info's average string.
		if(pinfo.bonusMultiplier==0){
			vh.item_update_value_tv_average_value.setText(Functions.formatNumber(j.getPtos_fantasy()));
		}
		else{
			vh.item_update_value_tv_average_value.setText(info.getNba_pv_avg());
		}

		// The season type for the averages is taken from the first game only, so act_data needs at
		// least one entry here.
		setGameAverage(v, j.getId_pos_campo(), pinfo, isAnOffseasonResume(j.getAct_data().get(0)));
		setPostSeasonBonus(v, j.getId_pos_campo(), pinfo);

		return v;
	}
	
	/**
	 * Looks up every view the row needs once, so the rest of the code uses the holder and does not
	 * search the row again.
	 */
	private void setViewHolder(ViewHolder vh, View v){
		vh.item_update_value_tv_player_name = (TextView)v.findViewById(R.id.item_update_value_tv_player_name);
		vh.item_update_value_tv_average_value = (TextView)v.findViewById(R.id.item_update_value_tv_average_value);
		vh.item_update_value_tv_total_value = (TextView)v.findViewById(R.id.item_update_value_tv_total_value);
		vh.item_update_value_tv_prev_ptos = (TextView)v.findViewById(R.id.item_update_value_tv_prev_ptos);
		vh.item_update_value_tv_current_ptos = (TextView)v.findViewById(R.id.item_update_value_tv_current_ptos);
		vh.item_update_value_tv_diff = (TextView)v.findViewById(R.id.item_update_value_tv_diff_ptos);
		vh.item_update_value_tv_date = (TextView)v.findViewById(R.id.item_update_value_tv_date);
		vh.item_update_value_iv_shield = (ImageView)v.findViewById(R.id.item_update_value_iv_shield);
		vh.item_update_value_iv_arrow = (ImageView)v.findViewById(R.id.item_update_value_iv_arrow);
		vh.item_update_value_pv_player = (PlayerView)v.findViewById(R.id.item_update_value_pv_player);
		vh.item_update_value_ll_details = (LinearLayout)v.findViewById(R.id.item_update_value_ll_details);
		vh.item_line1 = v.findViewById(R.id.item_update_value_inc_line1);
		vh.item_line2 = v.findViewById(R.id.item_update_value_inc_line2);
		vh.item_line3 = v.findViewById(R.id.item_update_value_inc_line3);
		vh.item_line4 = v.findViewById(R.id.item_update_value_inc_line4);
		vh.item_line5 = v.findViewById(R.id.item_update_value_inc_line5);
		vh.item_line6 = v.findViewById(R.id.item_update_value_inc_line6);
		vh.item_line7 = v.findViewById(R.id.item_update_value_inc_line7);
		vh.item_line8 = v.findViewById(R.id.item_update_value_inc_line8);
		vh.item_line9 = v.findViewById(R.id.item_update_value_inc_line9);
		vh.item_line10 = v.findViewById(R.id.item_update_value_inc_line10);
	}
	
	/**
	 * Expands the details panel from height 0 to its measured height over 500 ms and rotates the
	 * arrow to 180 degrees.
	 */
	private void openPlayerStats(final ViewHolder vh){
		vh.expanded=true;
		ObjectAnimator.ofFloat(vh.item_update_value_iv_arrow, "rotation", new float[]{0, 180}).start();
		vh.item_update_value_ll_details.setVisibility(View.VISIBLE);
		// The panel was just made visible, so its height is read in a posted runnable, after
		// layout has measured it.
		vh.item_update_value_ll_details.post(new Runnable() {
			@Override
			public void run() {
				int h= vh.item_update_value_ll_details.getHeight();
				HeightAnimation hANim = new HeightAnimation(vh.item_update_value_ll_details, 0, h);
				hANim.setDuration(500);
				Animations.setCallback(new Runnable() {
					@Override
					public void run() {
						vh.animating=false;
					}
				}, hANim);
				// The flag is set before the animation starts and cleared by its end callback.
				vh.animating=true;
				vh.item_update_value_ll_details.startAnimation(hANim);
			}
		});
	}
	
	/**
	 * Collapses the panel from its current height to 0 over 300 ms and rotates the arrow back to 0
	 * degrees.
	 */
	private void closePlayerStats(final ViewHolder vh){
		vh.expanded=false;
		ObjectAnimator.ofFloat(vh.item_update_value_iv_arrow, "rotation", new float[]{180,0}).start();
		vh.item_update_value_ll_details.post(new Runnable() {
			@Override
			public void run() {
				final int h = vh.item_update_value_ll_details.getHeight();
				HeightAnimation hANim = new HeightAnimation(vh.item_update_value_ll_details, h, 0);
				hANim.setDuration(300);
				Animations.setCallback(new Runnable() {
					@Override
					public void run() {
						// Restores the full height before hiding the panel, so the next
						// openPlayerStats measures the real height and not 0.
						vh.item_update_value_ll_details.getLayoutParams().height = h;
						vh.item_update_value_ll_details.requestLayout();
						vh.item_update_value_ll_details.clearAnimation();
						vh.item_update_value_ll_details.setVisibility(View.GONE);
						vh.animating=false;
					}
				}, hANim);
				vh.animating=true;
				vh.item_update_value_ll_details.startAnimation(hANim);
			}
		});
	}
	
	/**
	 * Labels the opponent column and five fixed stat columns (points, rebounds, assists, steals,
	 * blocks), whatever the position.
	 */
	private void setGameHeader(View v, int id_pos_campo){
		LinkedList<TextView> header_stats = new LinkedList<TextView>();
		header_stats.add((TextView)v.findViewById(R.id.item_update_value_tv_stat1_header));
		header_stats.add((TextView)v.findViewById(R.id.item_update_value_tv_stat2_header));
		header_stats.add((TextView)v.findViewById(R.id.item_update_value_tv_stat3_header));
		header_stats.add((TextView)v.findViewById(R.id.item_update_value_tv_stat4_header));
		header_stats.add((TextView)v.findViewById(R.id.item_update_value_tv_stat5_header));
		((TextView)v.findViewById(R.id.item_update_value_tv_opp)).setText(Lang.get("ficha_jugador","oponente"));
		
		((TextView)v.findViewById(R.id.item_update_value_tv_stat1_header)).setText(Lang.get("ficha_jugador","puntos"));
		((TextView)v.findViewById(R.id.item_update_value_tv_stat2_header)).setText(Lang.get("ficha_jugador","rebotes"));
		((TextView)v.findViewById(R.id.item_update_value_tv_stat3_header)).setText(Lang.get("ficha_jugador","asistencias"));
		((TextView)v.findViewById(R.id.item_update_value_tv_stat4_header)).setText(Lang.get("ficha_jugador","robos"));
		((TextView)v.findViewById(R.id.item_update_value_tv_stat5_header)).setText(Lang.get("ficha_jugador","tapones"));
	}
	
	/**
	 * Shows the per-game averages from pinfo's accumulated totals, each total divided by
	 * pinfo.games.
	 */
	private void setGameAverage(View v, int id_pos_campo, PlayerInfo pinfo, boolean isOffseasonResume){
		LinkedList<TextView> list = new LinkedList<TextView>();
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_average));
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_av1));
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_av2));
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_av3));
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_av4));
		list.add((TextView)v.findViewById(R.id.item_update_value_tv_av5));
		
		// Only offseason summaries relabel the heading; for other seasons it keeps the text set in
		// createPlayerView.
		if(isOffseasonResume)
			((TextView)v.findViewById(R.id.item_update_value_tv_average)).setText(Lang.get("ficha_jugador","media"));
		
		// The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 21.0 shows as
		// "21" and 7.26 shows as "7.3".
		DecimalFormat df = new DecimalFormat("0.#");
		((TextView)v.findViewById(R.id.item_update_value_tv_av1)).setText(""+df.format(pinfo.pts/pinfo.games));
		((TextView)v.findViewById(R.id.item_update_value_tv_av2)).setText(""+df.format(pinfo.reb/pinfo.games));
		((TextView)v.findViewById(R.id.item_update_value_tv_av3)).setText(""+df.format(pinfo.ast/pinfo.games));
		((TextView)v.findViewById(R.id.item_update_value_tv_av4)).setText(""+df.format(pinfo.stl/pinfo.games));
		((TextView)v.findViewById(R.id.item_update_value_tv_av5)).setText(""+df.format(pinfo.blk/pinfo.games));
	}
	
	/**
	 * Any multiplier other than exactly 1, including 0, shows the bonus and total rows.
	 */
	private void setPostSeasonBonus(View v, int id_pos_campo, PlayerInfo pinfo){
		// A multiplier of exactly 1 means there is no bonus to display.
		if(pinfo.bonusMultiplier == 1)
			return;
		
		LinkedList<TextView> list = new LinkedList<TextView>();
		list.add((TextView)v.findViewById(R.id.item_update_bonus_tv));
		list.add((TextView)v.findViewById(R.id.update_bonus_tv_tipo));
		list.add((TextView)v.findViewById(R.id.item_update_bonus_tv_average_value));
			
		// Reveals the bonus and total rows and hides the icon next to the average.
		v.findViewById(R.id.item_update_ll_bonus).setVisibility(View.VISIBLE);
		v.findViewById(R.id.item_update_ll_total).setVisibility(View.VISIBLE);
		v.findViewById(R.id.item_update_value_iv_icono_total_media).setVisibility(View.GONE);
		
		((TextView)v.findViewById(R.id.update_bonus_tv_tipo)).setText(pinfo.bonusName);
		((TextView)v.findViewById(R.id.item_update_bonus_tv_average_value)).setText(String.format("x %s", Functions.formatNumber(Double.valueOf(pinfo.bonusMultiplier))));
	}
	
	/**
	 * Picks a display strategy for each game. A game whose tipo is 1 uses the offseason strategy;
	 * otherwise the global config flag chooses between the post-season and regular-season
	 * strategies.
	 */
	private void setGameInfo(View v, NBAActData act_data, int id_pos_campo, PlayerInfo pinfo){
		(isAnOffseasonResume(act_data) ? new OffseasonDisplayGameStrategy()
				: isAPostSeasonResume() ? new PostSeasonDisplayGameStrategy() : new RegularSeasonDisplayGameStrategy())
				.executeDisplayGameStrategy(v, act_data, id_pos_campo, pinfo);
	}

	/**
	 * True only when the game's tipo is exactly 1.
	 */
	private boolean isAnOffseasonResume(NBAActData act_data) {
		return act_data.getTipo() == 1;
	}

	/**
	 * Reads a global Config value, so the answer is the same for every game and every player.
	 */
	private boolean isAPostSeasonResume() {
		return Config.config_offseason_activo == 1;
	}
}
