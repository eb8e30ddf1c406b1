/*
 * Builds and shows a level-up alert for one squad player, taking the player id and an alert type
 * id from the bundle. It fills in the player's shirt image, name, texts, the level number, its
 * percentage and the points for the next level. It then hands the view to the activity as a layer
 * and syncs level achievements. The accept button removes the layer and opens or refreshes the
 * ImprovePlayer screen. After layout, a chained animation reveals the parts in sequence.
 */
package com.fennenex.core.improveplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennenex.commons.Layer;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

public class ImproveLayer {

	private MainActivity myInterface;
    private Context context;
    private Bundle bundle;

	public ImproveLayer(MainActivity myThis, Bundle bundle){
		this.myInterface = myThis;
		this.context = myInterface.getMApplicationContext();
		this.bundle = bundle;
	}
	
	public void show(){
		Functions.myLog("AppsFlyer",bundle.toString());
		// If the id is not in the user's squad, the method returns and nothing is shown.
		Jugador player = Usuario.getInstance().getJugadorPlantilla(bundle.getInt("id_jugador"));
		if(player == null)
			return;
		
		View layer;
		int layerId;
		int levelAlert;
		
		int newlevel;
		// A player who is still improving is shown at the level being reached: level 7 while
		// improving shows 8; otherwise level 7 shows 7.
		if(player.isMejorando())
			newlevel = player.getLevel() + 1;
		else
			newlevel = player.getLevel();
		// The same value is used as the layer's view id and later as the id that the accept button
		// removes, so the two always match.
		levelAlert = layerId = bundle.getInt("tipoid");
		
		if(bundle == null)
			return;
		
		layer = Layer.inflar(context, R.layout.inc_alerta_push_entmej, null, false);
		if(layer == null)
			return;
		
		// removeLayerById(finalId) in the click handler finds the layer through this id.
		layer.setId(layerId);
				
		// player name
		((PlayerView)layer.findViewById(R.id.inc_alerta_push_entmej_jugador)).load(player.getId(), 
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(), 
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_playername)).setText(
				"- "+player.getNombre()+" "+player.getApellido()+" -");
		
		// Text Messages
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_subtitulo ))
			.setText(Lang.get("mejorar", "sigue_mejorando").toUpperCase());
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_aceptar))
			.setText(Lang.get("comun", "btn_aceptar"));
		
		// player level
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_level)).setText(Functions.formatNumber(newlevel));
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_diff))
				.setText("+"+Jugador.getPorcentajeNivel(newlevel)+"%");
		((TextView)layer.findViewById(R.id.inc_alerta_push_entmej_tv_value))
				.setText(Functions.formatNumber(player.getNextLevelPoints()));

		ImageDownloader.getInstance().getDownloaderLevel()
				.setImage((ImageView)layer.findViewById(R.id.inc_alerta_push_entmej_iv_level), newlevel);

		// Graphic level
		((ImageView)layer.findViewById(R.id.inc_alerta_push_entmej_iv_bg))
				.setImageResource(getGraphForLevel(newlevel));
		
		((ImageView)layer.findViewById(R.id.inc_alerta_push_entmej_iv_titulo))
				.setColorFilter(getColorForLevel(newlevel));
		
		// The lambdas below need effectively final copies of these locals.
		final View finalLayer = layer;
		final int finalId = levelAlert;
		finalLayer.findViewById(R.id.inc_alerta_push_entmej_tv_aceptar)
				.setOnClickListener(view -> {
					// The alert is removed first, whichever screen comes next.
					myInterface.removeLayerById(finalId);
					Fragment fragment = myInterface.getSupportFragmentManager()
							.findFragmentById(myInterface.getCurrentPlaceHolder());
					// If ImprovePlayer is already on screen, it is refreshed in place rather than
					// replaced.
					if(fragment instanceof ImprovePlayer){
						ImprovePlayer imp = (ImprovePlayer)fragment;
						myInterface.removeAllViews();
						imp.fillData();
					}
					else{
						// When coming from Tienda, that fragment is finished and its views cleared
						// before switching to ImprovePlayer.
						if(fragment instanceof Tienda){
							myInterface.finishFragment();
							myInterface.removeAllViews();
						}
						myInterface.cambiarDeFragment(new ImprovePlayer());
					}
				});
		
		myInterface.setLayer(layer);
		GPSAchievements.syncPlayerLevelAchievements();
		
		// Posting delays the animation until after layout, so getHeight and getWidth return real
		// sizes instead of zero.
		finalLayer.post(() -> showEnterAnim(finalLayer));
	}
	
	/**
	 * Returns if the view was removed or hidden before the post ran. The whole layer slides up
	 * from one height below while fading in, then the pieces are revealed in sequence with
	 * playAfterLast and playWithLast.
	 */
	private static void showEnterAnim(View level){
		if(level == null || !level.isShown())
			return;
		
		View content = level.findViewById(R.id.inc_alerta_push_entmej_ll_content);
        View contentUp = content.findViewById(R.id.inc_alerta_push_entmej_rl_contentup);
        View contentDown = content.findViewById(R.id.inc_alerta_push_entmej_ll_contentdown);
		
		SimpleAnimation anim = new SimpleAnimation();
		anim.setDurationDefault(700);
		
		anim.newAnimation(level, "translationY", level.getHeight(), 0).addAnimation("alpha", 0f, 1f);
		anim.newAnimation(contentUp.findViewById(R.id.inc_alerta_push_entmej_iv_bg), "alpha", 0f, 1f)
				.playAfterLast().setVisibilityInitial(View.INVISIBLE);
		anim.newAnimation(contentUp.findViewById(R.id.inc_alerta_push_entmej_tv_level),
				"alpha", 0f, 0.15f).setVisibilityInitial(View.INVISIBLE);
		// A slow 40-second drift across the width of the upper content, started together with the
		// level text fade.
		anim.addAnimation("translationX", 0f, contentUp.getWidth())
				.setDuration(40000);
		anim.newAnimation(contentUp.findViewById(R.id.inc_alerta_push_entmej_iv_star), "alpha", 0f, 1f)
				.playWithLast();
		anim.addAnimation("translationX", 0f, contentUp.getWidth())
				.setDuration(40000).playWithLast();
		
		// The level icon shrinks from three times its size to normal over 500 ms, after a 500 ms
		// delay.
		anim.newAnimation(level.findViewById(R.id.inc_alerta_push_entmej_iv_level),
				"scaleXY", 3, 1).playWithLast().setDuration(500).setStartDelay(500)
				.setVisibilityInitial(View.INVISIBLE);
		anim.addAnimation("alpha", 0f, 1f)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE);
		
		anim.newAnimation(contentDown.findViewById(R.id.inc_alerta_push_entmej_iv_titulo),
				"translationY", -50, 0).setVisibilityInitial(View.INVISIBLE)
				.addAnimation("alpha", 0f, 1f)
				.setInterpolator(SimpleAnimation.INTERPOLATOR_LINEAR);
		
		anim.newAnimation(level.findViewById(R.id.inc_alerta_push_entmej_ll_value),
				"alpha", 0f, 1f).setVisibilityInitial(View.INVISIBLE);
		
		anim.newAnimation(contentDown.findViewById(R.id.inc_alerta_push_entmej_tv_playername),
				"alpha", 0f, 1f).setVisibilityInitial(View.INVISIBLE)
				.playAfterLast();
		
		anim.newAnimation(contentDown.findViewById(R.id.inc_alerta_push_entmej_tv_subtitulo),
				"alpha", 0f, 1f).setVisibilityInitial(View.INVISIBLE)
				.playAfterLast();
		
		// The accept button appears last, rising 50 units as it fades in, so it only becomes
		// tappable once the rest has appeared.
		anim.newAnimation(level.findViewById(R.id.inc_alerta_push_entmej_tv_aceptar), "translationY", 50, 0)
				.setVisibilityInitial(View.INVISIBLE).playAfterLast();
		anim.addAnimation("alpha", 0f, 1f).playWithLast();
		anim.start();
	}
	
	/**
	 * Level bands are 5 or below, 6 to 9, 10 to 19, 20 to 29, 30 to 39, and 40 or above; for
	 * example, level 12 gives graph 3.
	 */
	private static int getGraphForLevel(int level){
		if(level <= 5)
			return R.drawable.level_up_graph_1;
		else if(level <= 9)
			return R.drawable.level_up_graph_2;
		else if(level <= 19)
			return R.drawable.level_up_graph_3;
		else if(level <= 29)
			return R.drawable.level_up_graph_4;
		else if(level <= 39)
			return R.drawable.level_up_graph_5;
		else
			return R.drawable.level_up_graph_6;
	}
	
	/**
	 * Uses the same bands as getGraphForLevel, so the background graphic and the title tint always
	 * change together; level 12 gives the third colour.
	 */
	private static int getColorForLevel(int level){
		if(level <= 5)
			return Color.rgb(137, 110, 181);
		else if(level <= 9)
			return Color.rgb(57, 145, 209);
		else if(level <= 19)
			return Color.rgb(73, 159, 89);
		else if(level <= 29)
			return Color.rgb(186, 111, 47);
		else if(level <= 39)
			return Color.rgb(119, 128, 131);
		else
			return Color.rgb(196, 157, 43);
	}
}
