/*
 * Binds a list of Rival records to list rows, each showing a team-coloured bar, shield, level,
 * reputation badge, Summer League leader mark, featured player and a play button. add replaces the
 * whole list and caches whether the tutorial challenge mission is running, and getView reads that
 * flag to decide whether to animate rows. getView reuses rows through a ViewHolder kept as the
 * view tag, then rebinds every field and listener for that row's rival. Pressing play sets the
 * clicked flag on the Rival and passes its id and server to the CommonFragment, and that flag
 * keeps the dark layer showing when the row is rebound. Taps on the shield, the row or the dark
 * layer open a team sheet only when the host fragment is a Retos.
 */
package com.fennenex.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.FichaEquipo;
import com.fennenex.core.Retos;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Rival;
import com.fennenex.data.SummerLeague.Liga;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.VipImageView;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;

public class RivalesAdapter extends BaseAdapter
{
	private final Context context;
    private final ArrayList<Rival> rivales;
	private final MiInterfaz miInterfaz;
	private final CommonFragment commonFragment;
	/**
	 * Set only by add, so it stays false until the first add and rows animate until then.
	 */
	private boolean isTutorialMatches;

	/**
	 * The list starts empty, so getCount is 0 until add is called.
	 */
	public RivalesAdapter(Context context, MiInterfaz miInterfaz, CommonFragment commonFragment)
	{
		this.context = context;
        this.miInterfaz = miInterfaz;
		this.commonFragment = commonFragment;
        rivales = new ArrayList<Rival>();
	}

    /**
     * Clears first, so each call replaces the contents instead of appending. It sends no change
     * notification itself, and a null argument makes addAll throw.
     */
    public void add(ArrayList<Rival> rivales) 
    {
        this.clean(); 
    	this.rivales.addAll(rivales);

		// The mission state is read once per add, not once per row.
		isTutorialMatches = MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialReto);
    }
    
	@Override
	public int getCount() 
	{
		return rivales.size();
	}

    /**
     * Empties the list without notifying the adapter.
     */
    public void clean()
    {
        rivales.clear();
    }
    
	@Override
	public Object getItem(int position) 
	{
		return rivales.get(position);
	}

	/**
	 * Ids come from the rival data rather than the position, so a rival keeps its id when the list
	 * is reordered.
	 */
	@Override
	public long getItemId(int position) 
	{
		return rivales.get(position).getId();
	}
	
	/**
	 * Builds or recycles a row and then rebinds every widget, because a recycled row still carries
	 * the previous rival's text, colours and listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Final so the click lambdas below can capture this row's rival.
		final Rival ri = rivales.get(position);
		
		if(convertView == null)
		{
			LayoutInflater li = LayoutInflater.from(context);
			// attachToRoot is false because the list view adds the row itself.
			convertView = li.inflate(R.layout.item_rival, parent, false);
			
			holder = new ViewHolder();
			holder.item_rival_ll_contenedor = (RelativeLayout)convertView.findViewById(R.id.item_rival_rl_contenedor);
			holder.iv_franja = (ImageView)convertView.findViewById(R.id.item_rival_iv_bar);
			holder.iv_arrow = (ImageView)convertView.findViewById(R.id.item_rival_iv_arrow);
			holder.iv_escudo = (ImageView)convertView.findViewById(R.id.item_rival_iv_logo);
			holder.iv_summer = (ImageView) convertView.findViewById(R.id.item_rival_iv_summer);
			holder.iv_reputacion = (ImageView)convertView.findViewById(R.id.item_rival_iv_reputation);
			holder.tv_coste_reto = (TextView)convertView.findViewById(R.id.item_rival_tv_coste);
			holder.tv_nombre_usuario = (TextView)convertView.findViewById(R.id.item_rival_tv_name_user);
			holder.tv_level = (TextView)convertView.findViewById(R.id.item_rival_tv_level);
			holder.tv_player_onfire = (TextView)convertView.findViewById(R.id.item_rival_tv_playeronfire_name);
            holder.tv_value_player_onfire = (TextView)convertView.findViewById(R.id.item_rival_tv_player_value);
            holder.playerView = (PlayerView) convertView.findViewById(R.id.item_subasta_puja_pv_player);
			holder.ll_reto = (LinearLayout)convertView.findViewById(R.id.item_rival_ll_play);
            holder.tv_play = (TextView)convertView.findViewById(R.id.item_rival_tv_play);
            holder.v_dark_layer = convertView.findViewById(R.id.item_rival_v_dark_layer);
            holder.planetView = (PlanetView)convertView.findViewById(R.id.item_rival_planetview);
			holder.vivVip = (VipImageView) convertView.findViewById(R.id.item_rival_viv_vip);
			// The holder is stored as the tag so the findViewById lookups run only once per
			// inflated row.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The team colour depends on the franchise id and its vintage colour, and it tints the
		// bar, the arrow and the player value text.
		int colorTeam = Functions.getColorPrincipalTeam(ri.getId_franquicia(), ri.getVintagePrincipalColour());

        //Textos
        holder.tv_coste_reto.setText(Functions.formatNumber(Config.config_coste_reto_energia));
        holder.tv_nombre_usuario.setText(ri.getNombre());
        holder.tv_play.setText( context.getResources().getString(R.string.play) );

        // Res: lang nivel + espacio + nivel
		holder.tv_level.setText(Lang.get("comun", "nivel")   + 
        		context.getResources().getString(R.string.espacio)  +
        		ri.getNivel());

        // Color de los elementos
        Drawable[] layers = new Drawable[2];

		Drawable barBack = context.getResources().getDrawable(R.drawable.matches_bar_back);
		// mutate gives this drawable its own state, so the colour filter does not reach other
		// drawables loaded from the same resource.
		barBack.mutate().setColorFilter(colorTeam, PorterDuff.Mode.SRC_ATOP);
		layers[0] = barBack;

		layers[1] = context.getResources().getDrawable(R.drawable.matches_bar_effects);

		// Index 0 is drawn first, so the tinted background sits under the untinted effects layer.
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		holder.iv_franja.setImageDrawable(layerDrawable);
        // The arrow is retinted on every bind, so a recycled row takes the new team's colour.
        holder.iv_arrow.getDrawable().mutate().setColorFilter(colorTeam, PorterDuff.Mode.SRC_ATOP);
		
		//Escudo
        ImageDownloader.getInstance()
				.getDownloaderRivalsShield()
				.setImage(holder.iv_escudo, ri.getId_franquicia(), ri.getVintageLogo());

        // Skipped when the layout has no summer view or the leader frame is turned off in Config;
        // the badge is then left as it was.
        if (holder.iv_summer != null && Config.config_summer_recuadro_lider) {

	    	/*Summer League*/
	        /*Marcamos el equipo si es el lider*/

            try {

                // Both arrays are indexed by conference or division number minus one; conference 1
                // reads index 0.
                int[] conferenciaLiderArray = Liga.getInstance().getLideresConferencia();
                int[] divisionLiderArray = Liga.getInstance().getLideresDivision();

                // -1 means no league champion. The champion check runs first, so a champion never
                // shows a conference or division badge.
                if (Config.config_summer_campeon_liga != -1
						&& Config.config_summer_campeon_liga == ri.getId_franquicia()) {

                    holder.iv_summer.setVisibility(View.VISIBLE);
                    holder.iv_summer.setImageResource(R.drawable.leaders_home_champion_retos);

                } else if (conferenciaLiderArray[Config.equipos.get(ri.getId_franquicia()).getConferencia() - 1] == ri.getId_franquicia()) {

                    // Conference leader: the drawable is chosen with true and the conference
                    // number.
                    holder.iv_summer.setVisibility(View.VISIBLE);
                    holder.iv_summer.setImageResource(Functions.getSummerChampsDrawableRetos(true, Config.equipos.get(ri.getId_franquicia()).getConferencia()));

                } else if (divisionLiderArray[Config.equipos.get(ri.getId_franquicia()).getDivision() - 1] == ri.getId_franquicia()) {

                    // Division leader: the drawable is chosen with false and the division number.
                    holder.iv_summer.setVisibility(View.VISIBLE);
                    holder.iv_summer.setImageResource(Functions.getSummerChampsDrawableRetos(false, Config.equipos.get(ri.getId_franquicia()).getDivision()));

                } else {

                    // Hidden explicitly because a recycled row may still show a previous rival's
                    // badge.
                    holder.iv_summer.setVisibility(View.GONE);

                }

            } catch (SQLiteException e) {
                // A database failure while reading the leaders only prints the trace, and the
                // badge keeps its previous state.
                e.printStackTrace();
            }
        }

        //Reputacion
        if(ri.getReputacion().equals("false"))
        {
        	// The literal text "false" hides the badge.
        	holder.iv_reputacion.setVisibility(View.INVISIBLE);
        }
        else
        {
        	holder.iv_reputacion.setVisibility(View.VISIBLE);
            // An empty string counts as 0 and falls to the default branch; any other non-numeric
            // text makes parseInt throw a NumberFormatException.
            int rep = "".equals(ri.getReputacion()) ? 0 : Integer.parseInt(ri.getReputacion());
            // Values 1 to 5 pick the bronce, plata, oro, champion and master drawables in that
            // order, so "3" shows the oro badge.
            switch (rep) {
            	case 1: 	holder.iv_reputacion.setImageResource(R.drawable.rivales_reputacion_bronce);   break;
        		case 2:     holder.iv_reputacion.setImageResource(R.drawable.rivales_reputacion_plata);    break;
            	case 3: 	holder.iv_reputacion.setImageResource(R.drawable.rivales_reputacion_oro); 		break;
            	case 4: 	holder.iv_reputacion.setImageResource(R.drawable.rivales_reputacion_champion); 	break; 
            	case 5: 	holder.iv_reputacion.setImageResource(R.drawable.rivales_reputacion_master); 	break; 
	            // 0 or any value outside 1 to 5 hides the badge.
	            default:    holder.iv_reputacion.setVisibility(View.INVISIBLE);
	        }
        }
        
        //------------ PLAYER ON FIRE -------------//
        Jugador player_onfire = ri.getPlayer_onfire();
        		
        // With no player on fire the player view is not reloaded.
        if(player_onfire != null)
        holder.playerView.load(
    			player_onfire.getId(),
    			ImageDownloader.getInstance().getDownloaderShirt().getUrl(player_onfire, ri),
    			ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(player_onfire, ri),
    			ImageQuality.Low);
        
        holder.tv_value_player_onfire.setTextColor(colorTeam);
        
    	// Res:player_on_fire
        holder.tv_player_onfire.setText(Lang.get("comun", "player_on_fire"));
        
        if(player_onfire != null)
        {
        	// With a player, the generic label set above is replaced by the player's nickname and
        	// the value shows the total fantasy points.
        	holder.tv_value_player_onfire.setText(Functions.formatNumber(player_onfire.getTotal_fantasy()));
        	holder.tv_player_onfire.setText(player_onfire.getNickname());
        	holder.playerView.setOnTouchListener(new DarkOnTouchListener());
            // Tapping the player opens that player's profile for this rival and franchise.
            holder.playerView.setOnClickListener(view -> miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player_onfire, ri, ri.getId_franquicia(), 0))); // al pulsar sobre el player on fire abriremos el perfil correspondiente
        }

        //Mostrar/esconder capa oscura
        if(ri.isClicked()) holder.v_dark_layer.setVisibility(View.VISIBLE);
        else holder.v_dark_layer.setVisibility(View.GONE);

        //---------- Click en botón para jugar
        holder.ll_reto.setOnClickListener(view -> {
            // The dark layer is shown at once, and the clicked flag set next keeps it shown when
            // the row is rebound.
            holder.v_dark_layer.setVisibility(View.VISIBLE);
            ri.setClicked(true);
            // The host fragment receives the rival id and server to start the match.
            commonFragment.procesarPartido(ri.getId(), ri.getServer());
        });

        //---------- Click en escudo
        holder.iv_escudo.setOnClickListener(view -> {
			// Only a Retos host reacts, and the same check guards the row and dark-layer taps
			// below; any other host ignores these taps.
			if(commonFragment instanceof Retos)
			{
				miInterfaz.cambiarDeFragment(new FichaEquipo(true, ri.getId_franquicia(), ri.getId(), ri.getServer()));
			}
        });
        
        //---------- Click en fila
        holder.item_rival_ll_contenedor.setOnClickListener(view -> {
			if(commonFragment instanceof Retos)
			{
				miInterfaz.cambiarDeFragment(new FichaEquipo(true, ri.getId_franquicia(), ri.getId(), ri.getServer()));
			}
        });
        
        //---------- CapaOscura
        holder.v_dark_layer.setOnClickListener(view -> {
			if(commonFragment instanceof Retos)
			{
				miInterfaz.cambiarDeFragment(new FichaEquipo(true, ri.getId_franquicia(), ri.getId(), ri.getServer()));
			}
        });
        
        //------ CARGAR EL PLANETA -------//
        if(player_onfire != null) holder.planetView.loadPlanetImage(player_onfire.getPlanetId());

		// Runs on every bind, including recycled rows while scrolling, unless the tutorial
		// challenge mission was running at the last add.
		if(!isTutorialMatches) {
			playPlayerEnterAnim(convertView);
		}

		loadVipVisibility(ri, holder);

		return convertView;
	}

	/**
	 * For any other type the VIP view is left untouched, so it keeps what a recycled row last
	 * loaded.
	 */
	private void loadVipVisibility(Rival ri, ViewHolder holder) {
		// Only visibility types 0 and 1 are shown
		if(ri.getVipVisibilityType() == 0 || 1 == ri.getVipVisibilityType()){
			holder.vivVip.loadVisibility(ri.getVipVisibilityType(), ri.getId());
		}
	}

	/**
	 * Grows the row from 80% to full size while fading it in, using the animator's default
	 * duration.
	 */
	private void playPlayerEnterAnim(View view) {
		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator scaleXConfirmAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
		ObjectAnimator scaleYConfirmAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
		// With three evenly spaced values the row is fully opaque halfway through and stays so.
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f);

		animatorSet.playTogether(scaleXConfirmAnim, scaleYConfirmAnim, alphaAnim);
		animatorSet.start();
	}

    /**
     * Caches the row's child views so rebinding needs no lookups.
     */
    private class ViewHolder
    {
        RelativeLayout item_rival_ll_contenedor;
        ImageView iv_franja, iv_arrow, iv_escudo, iv_summer, iv_reputacion;
        TextView tv_coste_reto, tv_nombre_usuario, tv_level, tv_player_onfire, tv_value_player_onfire, tv_play;
		PlayerView playerView;
        LinearLayout ll_reto;
		View v_dark_layer;
		PlanetView planetView;
		VipImageView vivVip;
    }


}
