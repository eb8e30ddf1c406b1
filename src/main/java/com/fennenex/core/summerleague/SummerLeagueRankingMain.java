/*
 * Entry screen for the summer league ranking: three buttons lead to the last-match ranking, the
 * season ranking and the season prizes. onActivityCreated starts an asynchronous server request,
 * then sets images, colors, texts and click listeners straight away without waiting for it. When
 * the response arrives, the callback stores the two ranking objects, writes the top three names
 * onto the banners and plays the entry animation. The two ranking buttons hand the stored JSON, as
 * a string, to a SummerLeagueRankingRanking fragment; until the data has arrived, they do nothing.
 */
package com.fennenex.core.summerleague;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import org.json.JSONException;
import org.json.JSONObject;

public class SummerLeagueRankingMain extends CommonFragment {
	/**
	 * Last-match ranking from the server; it stays null while the request is pending or if the
	 * server sent an empty object.
	 */
	JSONObject lastMatchRanking;
	/**
	 * Season ranking; it stays null under the same conditions as lastMatchRanking.
	 */
	JSONObject seasonRanking;
	/**
	 * Container of the three buttons; every button lookup goes through it.
	 */
	LinearLayout ll_botones;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_summer_league_ranking_entrada, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a view there is nothing to bind, so no request is made either.
		if(getView() == null){
			return;
		}

		ll_botones = (LinearLayout) getView().findViewById(R.id.inc_summer_league_ranking_entrada_ll_botones);

		// Only starts the request; the rest of setup runs before its callback, which later fills
		// the rankings and starts the animation.
		loadData();
		loadResources();
		loadTextos();
		loadListeners();
	}
	
	private void loadTextos(){
		if(ll_botones == null || getView() == null) {
			return;
		}

		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_ultimo_partido)).setText(Lang.get(R.string.league_lastGame));
		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_temporada)).setText(Lang.get(R.string.league_regularSeason));
		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_premios)).setText(Lang.get(R.string.league_seasonPrizes));

		TextView tvTitulo = (TextView) getView().findViewById(R.id.cabecera_02_tv_titulo);
		// The title is filled with the acronym of the team stored in Config.equipos under the
		// current franchise id.
		tvTitulo.setText(Lang.get(R.string.league_teamRanking, Config.equipos.get(Config.id_franquicia).getAcronimo()));
	}
	
	private void loadResources() {
		if(getView() == null){
			return;
		}

		// The background uses the League section; the three banners below get slots 1, 2 and 3.
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_background), BackgroundDownloader.Section.League);
		ImageDownloader.getInstance().getDownloaderSummerSubheader().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_subheader));
		ImageDownloader.getInstance().getDownloaderSummerBanner().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_banner_1), 1);
		ImageDownloader.getInstance().getDownloaderSummerBanner().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_banner_2), 2);
		ImageDownloader.getInstance().getDownloaderSummerBanner().setImage((ImageView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_banner_3), 3);

		// The last-match button uses the team's main color and the other two use the secondary
		// color, each with the matching contrast color for its text.
		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_iv_ultimo_partido).setBackgroundColor(Functions.getColorPrincipalTeam());
		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_iv_temporada).setBackgroundColor(Functions.getColorSecundarioTeam());
		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_iv_premios).setBackgroundColor(Functions.getColorSecundarioTeam());

		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_ultimo_partido)).setTextColor(Functions.getColorContrastePrincipalTeam());
		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_temporada)).setTextColor(Functions.getColorContrasteSecundarioTeam());
		((TextView) ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_premios)).setTextColor(Functions.getColorContrasteSecundarioTeam());

	}

	private void loadListeners() {
		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_ultimo_partido).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// op 1 marks the last-match ranking; the season button passes op 2 with the season
				// JSON.
				CommonFragment fragment = new SummerLeagueRankingRanking();
				Bundle bundle = new Bundle();
				bundle.putInt("op", 1);
				// Until the callback has stored a non-empty last-match ranking, a tap does not
				// navigate.
				if(lastMatchRanking == null){
					return;
				}
				bundle.putString("JSON", lastMatchRanking.toString());
				fragment.setArguments(bundle);
				miInterfaz.cambiarDeFragment(fragment);
			}
		});

		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_temporada).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonFragment fragment = new SummerLeagueRankingRanking();
				Bundle bundle = new Bundle();
				bundle.putInt("op", 2);
				// A tap is ignored while the season ranking is null.
				if(seasonRanking == null){
					return;
				}
				bundle.putString("JSON", seasonRanking.toString());
				fragment.setArguments(bundle);
				miInterfaz.cambiarDeFragment(fragment);
			}
		});

		ll_botones.findViewById(R.id.inc_summer_league_ranking_entrada_tv_premios).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prizes screen reads its data from the local database, so it needs no
				// arguments.
				miInterfaz.cambiarDeFragment(new SummerLeagueRankingAwards());
			}
		});
	}

	private void startAnimation(){
		if(getView() == null){
			return;
		}
		
		// The subheader slides down from -500 to 0 over 300 ms. Banners 3, 2 and 1 then drop from
		// -600 with a bounce, 500 ms each, at delays of 300, 800 and 1300 ms, so each banner
		// starts just as the one before it lands. Each view starts invisible and is made visible
		// when its animation runs.
		new SimpleAnimation()
		.newAnimation(getView().findViewById(R.id.inc_summer_league_ranking_entrada_iv_subheader), "translationY", -500, 0)
		.setDuration(300)
		.setVisibilityInitial(View.INVISIBLE).setVisibility(View.VISIBLE, false)
		
		.newAnimation(getView().findViewById(R.id.inc_summer_league_ranking_entrada_rl_banner_3), "translationY", -600, 0)
		.setDuration(500)
		.setStartDelay(300)
		.setVisibilityInitial(View.INVISIBLE).setVisibility(View.VISIBLE, true)
		.setInterpolator(SimpleAnimation.INTERPOLATOR_BOUNCE)
		
		.newAnimation(getView().findViewById(R.id.inc_summer_league_ranking_entrada_rl_banner_2), "translationY", -600, 0)
		.setDuration(500)
		.setStartDelay(800)
		.setVisibilityInitial(View.INVISIBLE).setVisibility(View.VISIBLE, false)
		.setInterpolator(SimpleAnimation.INTERPOLATOR_BOUNCE)
		
		.newAnimation(getView().findViewById(R.id.inc_summer_league_ranking_entrada_rl_banner_1), "translationY", -600, 0)
		.setDuration(500)
		.setStartDelay(1300)
		.setVisibilityInitial(View.INVISIBLE).setVisibility(View.VISIBLE, false)
		.setInterpolator(SimpleAnimation.INTERPOLATOR_BOUNCE)
		.addListenerGeneral(new Runnable() {
			@Override
			public void run() {
				// Plays the banner sound effect through the listener attached to the last banner's
				// animation.
				AudioManager.getInstance().playSound(getContext(), R.raw.banners, 300, AudioManager.SoundType.Effects);
			}
		}, true)
		
		.start();
	}

	private void loadData() {
		Runnable rCallbackUp = new Runnable() {
			@Override
			public void run() {
				// If the response holds an error, the callback stops here: no rankings are stored
				// and no animation runs.
				if(ErrorManager.getInstance().check(receivedData)){
					return;
				}

				JSONObject jsonPadre = Data.getInstance(receivedData).getJSONObject("datos").toJSONObject();
				// An empty datos object closes this screen instead of showing empty buttons.
				if(jsonPadre.length() == 0){
					miInterfaz.finishFragment();
					return;
				}

				// Only non-empty objects are kept, so an empty ranking leaves its field null and
				// its button inactive.
				if(Data.getInstance(jsonPadre).getJSONObject("ranking_partido").toJSONObject().length() > 0){
					lastMatchRanking = Data.getInstance(jsonPadre).getJSONObject("ranking_partido").toJSONObject();
				}

				if(Data.getInstance(jsonPadre).getJSONObject("ranking_temporada").toJSONObject().length() > 0){
					seasonRanking = Data.getInstance(jsonPadre).getJSONObject("ranking_temporada").toJSONObject();
				}

				try {
					// Banner 1 gets entry 0 of ranking_top, banner 2 gets entry 1 and banner 3
					// gets entry 2. If only two entries exist, getJSONObject(2) throws. The
					// exception is caught after banners 1 and 2 are set, and the animation still
					// runs.
					if(getView() != null && lastMatchRanking != null) {
						((TextView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_tv_banner_1)).setText(lastMatchRanking.optJSONArray("ranking_top").getJSONObject(0).optString("nombre"));
						((TextView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_tv_banner_2)).setText(lastMatchRanking.optJSONArray("ranking_top").getJSONObject(1).optString("nombre"));
						((TextView) getView().findViewById(R.id.inc_summer_league_ranking_entrada_tv_banner_3)).setText(lastMatchRanking.optJSONArray("ranking_top").getJSONObject(2).optString("nombre"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even when no last-match ranking arrived, leaving the banners without names.
				startAnimation();
			}
		};
		ConnectToServerAsyncTask connect = new ConnectToServerAsyncTask();
		// Asks league.php for both rankings in one request; rCallbackUp handles the response.
		connect.execute(new Connect_Holder("league.php", "op=ranking_partido_temporada", 2, null, rCallbackUp));
	}
}
