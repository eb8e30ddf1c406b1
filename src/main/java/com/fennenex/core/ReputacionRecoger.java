/*
 * Shows the reward granted from the "reputacion" argument and then moves on to Welcome. If the
 * argument is absent or the layer fails to inflate, it goes to Welcome at once. Otherwise it adds
 * the layer, fills texts and reward figures, and after layout sizes a graph area by category;
 * Accept removes the layer and goes to Welcome. Back navigation is disabled from onResume until
 * onDestroyView.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Lang;
import com.fennenex.data.Reputacion.ReputacionRecompensa;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class ReputacionRecoger extends CommonFragment{
	
	private final String LOG_TAG = "ReputacionRecoger";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.vacio, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, or without that key, reputacion stays null and the screen is skipped.
        if(getArguments()!=null)
            reputacion = (ReputacionRecompensa)getArguments().getSerializable("reputacion");

        view = Layer.inflar(getActivity(), R.layout.reputacion, null, false);

        if(reputacion==null || view==null) goToWelcome();
        else{
            // The layer id is the raw layout id; the Accept handler removes it by the same value.
            view.setId(R.layout.reputacion);

            miInterfaz.setLayer(view);

            loadTextos();
            loadReputacion();

            view.findViewById(R.id.reputacion_tv_aceptar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    miInterfaz.removeLayerById(R.layout.reputacion);
                    goToWelcome();
                }
            });
        }
    }
    ReputacionRecompensa reputacion;
	View view;

    /**
     * Finishes this fragment, then switches to Welcome, forwarding the original "reputacion"
     * argument, or null when there were no arguments.
     */
    private void goToWelcome(){
        miInterfaz.finishFragment();
        Welcome welcome = new Welcome();
        Bundle args2 = new Bundle();
        args2.putSerializable("reputacion", getArguments() != null ? getArguments().getSerializable("reputacion") : null);
        welcome.setArguments(args2);
        miInterfaz.cambiarDeFragment(welcome);
    }

	@Override
	public void onResume() {
		super.onResume();

        // Back is disabled so the screen is left only through Accept; onDestroyView turns it back
        // on.
        miInterfaz.setBackEnabled(false);
	}
	
	private void loadTextos(){
		((TextView)view.findViewById(R.id.reputacion_tv_subtitulo)).setText("GRACIAS A SU REPUTACIÓN EN NBA GENERAL MANAGER 2014, ESTA TEMPORADA TIENES ESTOS PREMIOS INICIALES:");
		((TextView)view.findViewById(R.id.reputacion_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
	}
	
	private void loadReputacion(){
		((ImageView)view.findViewById(R.id.reputacion_iv_reputacion)).setImageResource(getImageReputacion(reputacion.getCategoria()));
		
		final View rl_grafica = view.findViewById(R.id.reputacion_rl_grafica);
		
		// Posted so sizes exist after layout. The graph area's height comes from the category:
		// 5→326 dp, 4→306, 3→276, 2→215, 1→162, each converted to px, and 0 for any other value.
		// Categories 2 and 1 restyle reward boxes with the black grid; 1 also makes the players
		// box INVISIBLE, which keeps its space.
		rl_grafica.post(new Runnable() {
			
			@Override
			public void run() {
				Functions.myLog(LOG_TAG, "alturaTotal:"+view.getHeight());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rl_grafica.getLayoutParams();
				ResizableImageView iv_grafica = (ResizableImageView)view.findViewById(R.id.reputacion_grafica2);
				Functions.myLog(LOG_TAG, "ancho: "+rl_grafica.getWidth()+" "+iv_grafica.getScale());
				switch(reputacion.getCategoria()){
				case 5://MASTER
					params.height = (int)Functions.convertDpToPixel(326);
					break;
				case 4://CHAMPION
					params.height = (int)Functions.convertDpToPixel(306);
					break;
				case 3://GOLD
					params.height = (int)Functions.convertDpToPixel(276);
					break;
				case 2://SILVER
					params.height = (int)Functions.convertDpToPixel(215);
					view.findViewById(R.id.reputacion_ll_premio_cash).setBackgroundResource(R.drawable.reputation_black_grid);
					((TextView)view.findViewById(R.id.reputacion_tv_premio_cash)).setTextColor(getResources().getColor(R.color.reputacion_premio_negro));

					break;
				case 1://BRONZE
					view.findViewById(R.id.reputacion_ll_premio_cash).setBackgroundResource(R.drawable.reputation_black_grid);
					((TextView)view.findViewById(R.id.reputacion_tv_premio_cash)).setTextColor(getResources().getColor(R.color.reputacion_premio_negro));
					view.findViewById(R.id.reputacion_ll_premio_coins).setBackgroundResource(R.drawable.reputation_black_grid);
					((TextView)view.findViewById(R.id.reputacion_tv_premio_coins)).setTextColor(getResources().getColor(R.color.reputacion_premio_negro));
					view.findViewById(R.id.reputacion_ll_premio_players).setVisibility(View.INVISIBLE);
					params.height = (int)Functions.convertDpToPixel(162);
					break;
				default:
					params.height = 0;
					break;
				}
				rl_grafica.setLayoutParams(params);
			}
		});
		
		
		((TextView)view.findViewById(R.id.reputacion_tv_premio_cash)).setText("+"+Functions.formatearNumeroCorto(reputacion.getCash())+" "+Lang.get("comun", "cash"));
		((TextView)view.findViewById(R.id.reputacion_tv_premio_coins)).setText("+"+reputacion.getCoins()+" "+Lang.get("comun", "escudos"));
		// Only counts 1 to 3 change the image; any other count leaves the layout's own image.
		switch(reputacion.getNumJugadores()){
		case 2:
			((ImageView)view.findViewById(R.id.reputacion_iv_premio_players)).setImageResource(R.drawable.reputation_2_players);
			break;
		case 3:
			((ImageView)view.findViewById(R.id.reputacion_iv_premio_players)).setImageResource(R.drawable.reputation_3_players);
			break;
		case 1:
			((ImageView)view.findViewById(R.id.reputacion_iv_premio_players)).setImageResource(R.drawable.reputation_1_player);
			break;
		}
		
		((TextView)view.findViewById(R.id.reputacion_tv_premio_players)).setText("+"+reputacion.getNumJugadores()+" "+Lang.get("comun", "jugadores"));
	}

    @Override
    public void onDestroyView(){
        miInterfaz.setBackEnabled(true);
        super.onDestroyView();
    }

	/**
	 * Maps categories 1 to 5 to their badge drawables and returns 0 for any other value.
	 */
	private int getImageReputacion(int categoria){
		switch(categoria){
		case 5: return R.drawable.reputation_master;
		case 4: return R.drawable.reputation_champion;
		case 3: return R.drawable.reputation_gold;
		case 2: return R.drawable.reputation_silver;
		case 1: return R.drawable.reputation_bronze;
		default: return 0;
		}
	}
}
