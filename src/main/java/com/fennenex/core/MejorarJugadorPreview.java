/*
 * Shows a preview of raising one squad player by a level, then asks the server to apply it.
 * onActivityCreated reads the "position" and "idPlayer" arguments, and loadData fills the
 * before/after panels from the squad player held by the Usuario singleton: level percentage,
 * fantasy points, level icons, cooldown and, optionally, cost. setListeners wires the upgrade
 * button to an async request whose callback closes this preview and refreshes the screen behind
 * it. The close button only finishes the fragment.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdAction;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MejorarJugadorPreview extends CommonFragment {
	/**
	 * pos is the zero-based squad slot; the request sends it as pos+1.
	 */
	private int pos, idPlayer;
	
	public MejorarJugadorPreview() {
		super();
	}
	
	public MejorarJugadorPreview(JSONObject rd) {
		receivedData = rd;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mejorar_jugador_preview, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getArguments() must be non-null. A missing key yields 0 from Bundle.getInt, so a wrong
		// idPlayer would make loadData fail.
		pos = getArguments().getInt("position");
		idPlayer = getArguments().getInt("idPlayer");
		
		loadData();
		setListeners();
	}
	
	private void setListeners() {
		getView().findViewById(R.id.mejorar_jugador_preview_iv_mejorar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Runnable rMejora = new Runnable() {
					@Override
					public void run() {
						// Runs after the request completes. When the check on the response returns
						// true, the previous response is put back and nothing else changes.
						// Otherwise home is forced, the preview is closed, the header is updated,
						// and the improve-player ad event is posted.
						if(ErrorManager.getInstance().check(receivedData))
							receivedData = lastReceivedData;
						else {
							Usuario.getInstance().setForzarHome(true);
							miInterfaz.finishFragment(); // Quitamos la preview Mejora
							updateVisualHeader(false);

							idr.updateMejorarJugador();
							EventBus.getDefault().post(new OnAdAction(AdAction.IMPROVE_PLAYER));
						}
					}
				};
				
				ConnectToServerAsyncTask mejoraAT = new ConnectToServerAsyncTask();
				// For example, pos 0 and idPlayer 42 give the parameters "id_jugador=42&slot=1".
				mejoraAT.execute(new Connect_Holder("PlayerLevelUp/levelUpPlayer", "id_jugador="+idPlayer+"&slot="+(pos+1), 2, null, rMejora));
			}
		});
		
		getView().findViewById(R.id.mejorar_jugador_preview_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.finishFragment();
			}
		});
	}
	
	private void loadData() {
		// The player must be in the user's squad, because a null result throws on the next line.
		Jugador j = Usuario.getInstance().getJugadorPlantilla(idPlayer);
		
		// Shows the cooldown of the level being bought, not the current one, truncated to whole
		// seconds.
		int cooldown = (int)Jugador.getImprovementTime(j.getLevel()+1);
		((TextView)getView().findViewById(R.id.mejorar_jugador_preview_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(cooldown));
		
		((TextView)getView().findViewById(R.id.mejorar_jugador_preview_tv_nombre)).setText(j.getNombre().substring(0, 1)+". "+j.getApellido());
		
		// The "before" panel shows the current level's percentage and the current total fantasy
		// points.
		LinearLayout llAntes = (LinearLayout)getView().findViewById(R.id.mejorar_jugador_preview_ll_antes);
		((TextView)llAntes.findViewById(R.id.mejorar_jugador_preview_tv_antes_percent)).setText("+"+ Jugador.getPorcentajeNivel(j.getLevel())+"%");
		((TextView)llAntes.findViewById(R.id.mejorar_jugador_preview_tv_antes)).setText(Functions.formatearNumero(j.getTotal_fantasy()));
		((TextView)llAntes.findViewById(R.id.mejorar_jugador_preview_tv_antes)).setTextColor(Functions.getColorPrincipalTeam());
		
		// The "after" panel shows the next level's percentage and getNuevosPuntos.
		LinearLayout llDespues = (LinearLayout)getView().findViewById(R.id.mejorar_jugador_preview_ll_despues);
		TextView valueDespues = (TextView)llDespues.findViewById(R.id.mejorar_jugador_preview_tv_despues);
		TextView pctDespues = (TextView)llDespues.findViewById(R.id.mejorar_jugador_preview_tv_despues_percent);
		pctDespues.setText("+"+ Jugador.getPorcentajeNivel(j.getLevel()+1)+"%");
		valueDespues.setText(Functions.formatearNumero(j.getNuevosPuntos()));
		valueDespues.setTextColor(Functions.getColorPrincipalTeam());
		
		PlayerView playerView = ((PlayerView)getView().findViewById(R.id.mejorar_jugador_preview_pv_player));
		playerView.load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));
		
		// The icon URL is built from the level number; for example, level 3 appends
		// ".icon_level_2016_3.png" after the CDN base and image prefix.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+".icon_level_2016_"+j.getLevel()+".png",
								(ImageView)getView().findViewById(R.id.mejorar_jugador_preview_iv_level_ahora));
		
		ImageView lvlDespues = (ImageView)getView().findViewById(R.id.mejorar_jugador_preview_iv_level_despues);
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+".icon_level_2016_"+(j.getLevel()+1)+".png",lvlDespues);
		
		getView().findViewById(R.id.mejorar_jugador_preview_rl_mejorar).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView)getView().findViewById(R.id.mejorar_jugador_preview_tv_mejorar)).setText(Lang.get("mejorar", "boton_mejorar"));
		((TextView)getView().findViewById(R.id.mejorar_jugador_preview_tv_mejorar)).setTextColor(Functions.getColorContrastePrincipalTeam());

		// The cost row appears only when the currency setting is positive. A value of 1 uses the
		// coins icon and 2 the cash icon; any other positive value keeps the layout's image.
		if(Config.config_moneda_mejora_jugador > 0) {
			ImageView costImg = (ImageView)getView().findViewById(R.id.mejorar_jugador_preview_iv_mejorar_type);
			TextView cost = (TextView)getView().findViewById(R.id.mejorar_jugador_preview_tv_coste_mejorar);
			costImg.setVisibility(View.VISIBLE); cost.setVisibility(View.VISIBLE);
			cost.setText(""+Functions.formatearNumero(getImprovementCost(j.getLevel()+1)));
			if(Config.config_moneda_mejora_jugador == 1)
				costImg.setImageResource(R.drawable.improve_player_improve_btn_coins);
			else if(Config.config_moneda_mejora_jugador == 2)
				costImg.setImageResource(R.drawable.improve_player_improve_btn_cash);
		}
		
		// Posting defers the animation until after layout, so lvlDespues.getWidth() has a measured
		// value instead of 0.
		getView().post(new Runnable() {
			@Override
			public void run() {
				float x = getResources().getDimension(R.dimen._200dp);

				// The whole container slides down while the view fades in. After that, the
				// next-level percentage, the value and the level icon each slide in from the left,
				// starting invisible and fading in, one after the other.
				new SimpleAnimation()
				// Contenedor entero
					.newAnimation(getView().findViewById(R.id.mejorar_jugador_preview_content), "translationY", -x, 0)
					.newAnimation(getView(), "alpha", 0, 1).playWithLast()
				// Valor DESPUES
					.newAnimation(pctDespues, "translationX", -x, 0).playAfterLast().setVisibilityInitial(View.INVISIBLE)
						.addAnimation("alpha", 0, 1).playWithLast()
					.newAnimation(valueDespues, "translationX", -x, 0).setVisibilityInitial(View.INVISIBLE).playAfterLast()
						.addAnimation("alpha", 0, 1).playWithLast()
					.newAnimation(lvlDespues, "translationX", -lvlDespues.getWidth(), 0).setVisibilityInitial(View.INVISIBLE).playAfterLast()
						.addAnimation("alpha", 0, 1).playWithLast()
				.start();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		// Refreshes the upgrade state whenever the view is torn down, including when the user
		// simply closes the preview.
		idr.updateMejorarJugador();
		super.onDestroyView();
	}

    /**
     * Recursive sum, with 0 for any level up to 1, so cost(n) = base·n(n−1)/2. For example, with
     * base 100 and n = 3: cost(2) = 0 + 100·1 = 100, and cost(3) = 100 + 100·2 = 300. The
     * recursion depth grows with the level.
     */
    private int getImprovementCost(int newLevel) {
        int coste_base = Config.config_coste_mejora_jugador;
        return (newLevel <= 1 ? 0 : getImprovementCost(newLevel-1) + coste_base*(newLevel-1));
    }

    private float getLevelMultiplier(int newLevel) {
        float multiplicador;
        // newLevel/10 is integer division, so floor has no effect, and range is the tens digit
        // plus one. Levels 20 and above give range ≥ 3.
        double range = Math.floor(newLevel / 10) + 1;
        if (range >= 3)
            multiplicador = 0.1f;
        else multiplicador = 0.05f;

        // Below level 20 the result is 0.05·n − 0.05, so level 5 gives 0.2. From level 20 up it is
        // 0.1·n − 1, so level 20 gives 1.0, just after level 19's 0.9.
        float ret = (multiplicador * (newLevel));

        if(range < 3) ret += -0.05f;
        else ret += -1;

        return ret;
    }
}
