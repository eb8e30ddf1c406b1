/*
 * Shows a tournament's standings as an overlay layer on a CommonActivity, either as a league table
 * in a ListView or as a playoff bracket. show picks the branch from the tournament's current day
 * and type. Each loader inflates a layout and gives it an id derived from the layout resource. It
 * wires close, continue and reinforce buttons that remove the layer by that same id and then run
 * the optional onEnd callback. It adds the view with setLayer last. ClasifAdapter draws one row
 * per TorneoRankingTeam and inflates rows through the shared _act field, which every show and
 * loader call reassigns.
 */
package com.fennenex.core.tournaments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.core.Tienda;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoRankingTeam;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.IBoxPreview;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.ClasificacionEliminatoriaView;
import com.fennenex.view.TDSEliminatoria;

import java.util.Arrays;

public class TorneosRanking {

	/**
	 * Layout resource ids passed to getSafeLayoutId, so the id set on the inflated layer can be
	 * recomputed later by removeLayerById without keeping a reference to the view.
	 */
	private final int ID_VIEW_PLAYOFF = R.layout.inc_torneos_ranking_eliminatorias;
	private final int ID_VIEW_CLASSIFICATION = R.layout.inc_torneo_clasificacion;
	/**
	 * Context that ClasifAdapter.getView inflates rows from, so it must hold the activity showing
	 * the current layer; show and both loaders overwrite it on each call.
	 */
	private CommonActivity _act;

	public TorneosRanking(CommonActivity act) {
		this._act = act;
	}
	
	/**
	 * Same as the three-argument form with no callback to run when the layer is dismissed.
	 */
	void show(Torneo torneo, CommonActivity activity) {
		show(torneo, activity, null);
	}

	/**
	 * Example: current day -1 goes to the playoff view, while -2 or any day from 0 up goes to the
	 * league table. In that second branch a TORNEO_CHAMPIONS tournament adds no layer, so onEnd is
	 * not run.
	 */
	void show(Torneo torneo, CommonActivity activity, Runnable onEnd) {
		this._act = activity;
		// negative current day (other than -2) shows the playoff ranking
		if (torneo.getCurrentDay() < 0 && torneo.getCurrentDay() != -2) {
			loadRankingEliminatorias(torneo, activity, onEnd);
		} else {
			if (torneo.getType() != Constant.TORNEO_CHAMPIONS)
				loadRankingLiga(torneo, activity, onEnd);
		}
	}

	/**
	 * If inflation returns null the method returns without adding a layer or running onEnd.
	 */
	private void loadRankingLiga(final Torneo torneo, final CommonActivity activity, final Runnable onEnd) {
		final View v = Layer.inflar(activity,
				R.layout.inc_torneo_clasificacion, null, false);
		_act = activity;
		if (v == null)
			return;

		// Gives the layer a known id so the close, continue and reinforce handlers can each remove
		// it by recomputing the same value.
		v.setId(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_CLASSIFICATION));

		// Posted so the entrance animation runs after the view is laid out. It only runs when both
		// the button bar and the division icon exist: the bar slides up 200 px and the icon slides
		// in from 100dp to the left while fading in, after a 500 ms start delay.
		v.post(new Runnable() {
			@Override
			public void run() {
				if (v.findViewById(R.id.inc_torneo_clasificacion_ll_botones) != null &&
					v.findViewById(R.id.inc_torneo_clasificacion_iv_division) != null)
				{
					new SimpleAnimation()
							.setStartDelayGeneral(500)
							.newAnimation(v.findViewById(R.id.inc_torneo_clasificacion_ll_botones), "translationY", 200, 0)
							.setVisibilityInitial(View.INVISIBLE)
							.newAnimation(v.findViewById(R.id.inc_torneo_clasificacion_iv_division), "translationX", -v.getResources().getDimension(R.dimen._100dp), 0)
							.playWithLast()
							.setVisibilityInitial(View.INVISIBLE)
							.addAnimation("alpha", 0, 1)
							.start();
				}
			}
		});

		// Close starts a slide-down of the button bar, then removes the layer straight away and
		// runs onEnd if one was given.
		v.findViewById(R.id.inc_torneo_clasificacion_iv_cerrar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new SimpleAnimation()
								.newAnimation(
										v.findViewById(R.id.inc_torneo_clasificacion_ll_botones),
										"translationY", 0, 200).start();
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_CLASSIFICATION));
						if(onEnd != null)
							onEnd.run();
					}
				});

		//colocar el color del equipo
		v.findViewById(R.id.inc_torneo_clasificacion_iv_color)
				.setBackgroundColor(Functions.getColorPrincipalTeam(torneo.getLicence()));
		//coloca el icono de division
		String divisionImage = Config.config_cdn_base_url + Config.img_prefix + ".tournament_popup_packs_" + torneo.getId() + ".png";
		// The image URL joins the CDN base, the image prefix and the tournament id, and
		// setImageCache loads it into the division icon.
		ImageDownloader.getInstance().setImageCache(
				divisionImage,
				(ImageView) v.findViewById(R.id.inc_torneo_clasificacion_iv_division));

		((TextView) v.findViewById(R.id.inc_torneo_clasificacion_tv_titulo))
				.setText(Lang.get("torneos", "clasificacion"));
		((TextView) v.findViewById(R.id.inc_torneo_clasificacion_tv_nombre_torneo))
				.setText(torneo.getName().toUpperCase());
		((TextView) v
				.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar))
				.setText(Lang.get("torneos", "reforzar_equipo").toUpperCase());
		((TextView) v.findViewById(R.id.inc_torneo_clasificacion_tv_continuar))
				.setText(Lang.get("comun", "continuar"));

		v.findViewById(R.id.inc_torneo_clasificacion_tv_continuar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_CLASSIFICATION));
						if(onEnd != null)
							onEnd.run();
					}
				});

		// The parent of the reinforce text takes the user's main team color and darkens on touch,
		// while the click listener sits on the text view itself.
		View parent = (View) v.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar).getParent();
		parent.setBackgroundColor(Functions.getColorPrincipalTeam());
		parent.setOnTouchListener(
				new DarkOnTouchListener()
		);

		// Reinforce removes the layer first and then switches the activity to the Tienda fragment
		// before running onEnd.
		v.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_CLASSIFICATION));
						activity.cambiarDeFragment(new Tienda());
						if(onEnd != null)
							onEnd.run();
					}
				});
		// ListView
					ClasifAdapter clasificacionListAdapter = new ClasifAdapter();
		// The ranking's team array is shown in its own order, and the adapter numbers rows from
		// that position, so the array must already be sorted by standing.
		clasificacionListAdapter.add(torneo.getRanking().getTeams());
		ListView clasificacionListview = (ListView) v
				.findViewById(R.id.inc_torneo_clasificacion_lv);
		clasificacionListview.setAdapter(clasificacionListAdapter);
		clasificacionListview.setDivider(null);
		// With the divider drawable removed, this height leaves a 1dp gap between rows.
		clasificacionListview.setDividerHeight((int)activity.getResources().getDimension(com.fennenex.lib.R.dimen._1dp));

		// The layer is added only after every listener and the adapter are set.
		activity.setLayer(v);

	}

	/**
	 * Inner, not static, so getView can reach the outer _act for inflation.
	 */
	public class ClasifAdapter extends BaseAdapter{

		/**
		 * Holds the array given to add itself, not a copy; while it is null the adapter reports
		 * zero rows.
		 */
		private TorneoRankingTeam[] list;

		public ClasifAdapter() {
			if(list != null)
				clear();
		}

		/**
		 * Writes null into the array held from the last add call, but keeps the array, so getCount
		 * still returns its length.
		 */
		public void clear() {
			if(list != null)
				Arrays.fill(list, null);
		}
		@Override
		public int getCount() {
			// With a null list the count is 0, so the ListView never calls getItem or getView.
			return list == null ? 0 : list.length;
		}

		@Override
		public TorneoRankingTeam getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public void add(TorneoRankingTeam[] teams) {
			clear();
			this.list = teams;
		}

		/**
		 * Uses the view-holder pattern: a new row is inflated and its child views looked up once,
		 * and recycled rows reuse the holder stored in their tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final TorneoRankingTeam item = getItem(position);

			if (convertView == null) {
				convertView = LayoutInflater.from(_act).inflate(
						R.layout.item_torneo_clasificacion, parent, false);
				holder = new ViewHolder();

				holder.item_torneo_clasificacion_ll_item = (LinearLayout) convertView
						.findViewById(R.id.item_torneo_clasificacion_ll_bg);
				holder.item_torneo_clasificacion_tv_pos = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_pos);
				holder.item_torneo_clasificacion_tv_nombre = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_nombre);
				holder.item_torneo_clasificacion_iv_decorate = (ImageView) convertView
						.findViewById(R.id.item_torneo_clasificacion_iv_decorate);

				holder.item_torneo_clasificacion_tv_pg = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_pg);
				holder.item_torneo_clasificacion_tv_pp = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_pp);
				holder.item_torneo_clasificacion_tv_ptc = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_ptc);
				holder.item_torneo_clasificacion_tv_pf = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_pf);
				holder.item_torneo_clasificacion_tv_pc = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_pc);
				holder.item_torneo_clasificacion_tv_strake = (TextView) convertView
						.findViewById(R.id.item_torneo_clasificacion_tv_strake);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Even positions (ranks 1, 3, 5…) get the file_01 stripe and odd positions get
			// file_02. A stripe is set on every call, so a recycled row that showed the user's
			// file_03 highlight gets a stripe again.
			if (position % 2 == 0) {
				for (int i = 0; i < holder.item_torneo_clasificacion_ll_item
						.getChildCount(); i++) {
					holder.item_torneo_clasificacion_ll_item
							.setBackgroundResource(R.drawable.tournaments_standings_table_file_01);
				}
			} else {
				for (int i = 0; i < holder.item_torneo_clasificacion_ll_item
						.getChildCount(); i++) {
					holder.item_torneo_clasificacion_ll_item
							.setBackgroundResource(R.drawable.tournaments_standings_table_file_02);
				}
			}

			ImageDownloader.getInstance().getDownloaderDecorator().setImage(holder.item_torneo_clasificacion_iv_decorate, item.getIdTeam(), true);
			int color;
			// The row whose getId matches the signed-in user id gets black stat text and the
			// file_03 background, which replaces the stripe set just above. All other rows get
			// grey text.
			if (Usuario.getInstance().getUserId() == item.getId()) {
				color = convertView.getResources().getColor(R.color.negro_general);
				holder.item_torneo_clasificacion_ll_item.setBackgroundResource(R.drawable.tournaments_standings_table_file_03);
			} else {
				color = convertView.getResources().getColor(R.color.gris_general);
			}
			holder.item_torneo_clasificacion_tv_pos.setTextColor(color);
			holder.item_torneo_clasificacion_tv_pg.setTextColor(color);
			holder.item_torneo_clasificacion_tv_pp.setTextColor(color);
			holder.item_torneo_clasificacion_tv_ptc.setTextColor(color);
			holder.item_torneo_clasificacion_tv_pf.setTextColor(color);
			holder.item_torneo_clasificacion_tv_pc.setTextColor(color);
			holder.item_torneo_clasificacion_tv_strake.setTextColor(color);

			// The team name color comes from the row's team id, not from the highlight color used
			// for the stats.
			holder.item_torneo_clasificacion_tv_nombre
					.setTextColor(Functions.getColorContrastePrincipalTeam(item.getIdTeam()));

			// The rank shown is the list position plus one.
			holder.item_torneo_clasificacion_tv_pos.setText("" + (position + 1));
			// Concatenating with an empty string shows a null name as the text "null" rather than
			// failing on toUpperCase.
			String name = "" + item.getName();

			holder.item_torneo_clasificacion_tv_nombre.setText(name.toUpperCase());
			holder.item_torneo_clasificacion_tv_pg.setText(Functions.formatNumber(item.getPg()));
			holder.item_torneo_clasificacion_tv_pp.setText(Functions.formatNumber(item.getPp()));
			// Win ratio with three decimals: 7 wins and 3 losses give 0.700, and no games played
			// gives 0.000 instead of dividing by zero. String.format uses the default locale, so
			// the decimal separator may differ.
			holder.item_torneo_clasificacion_tv_ptc.setText(""
					+ String.format("%.3f", (item.getPg() + item.getPp() == 0 ? 0f : item.getPg() * 1.0f / (item.getPg() + item.getPp()) * 1.0f)));
			holder.item_torneo_clasificacion_tv_pf.setText(Functions.formatNumber(item.getPtsf()));
			holder.item_torneo_clasificacion_tv_pc.setText(Functions.formatNumber(item.getPtsc()));

			((View)holder.item_torneo_clasificacion_iv_decorate.getParent())
					.setBackgroundColor(Functions.getColorPrincipalTeam(item.getIdTeam()));

			// Streak text: 3 shows "W3" in green, -2 shows "L2" in red, and 0 shows empty text
			// (colored red).
			int strake = item.getStrake();
			int verde = convertView.getResources().getColor(R.color.entreno_verde);
			int rojo = convertView.getResources().getColor(R.color.entreno_rojo);
			holder.item_torneo_clasificacion_tv_strake
					.setText((strake > 0 ? "W" + strake : strake < 0 ? "L" + (-strake) : ""));
			holder.item_torneo_clasificacion_tv_strake
					.setTextColor((strake > 0 ? verde : rojo));

			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			LinearLayout item_torneo_clasificacion_ll_item;
			TextView item_torneo_clasificacion_tv_pos;
			TextView item_torneo_clasificacion_tv_nombre;
			ImageView item_torneo_clasificacion_iv_decorate;

			TextView item_torneo_clasificacion_tv_pg;
			TextView item_torneo_clasificacion_tv_pp;
			TextView item_torneo_clasificacion_tv_ptc;
			TextView item_torneo_clasificacion_tv_pf;
			TextView item_torneo_clasificacion_tv_pc;
			TextView item_torneo_clasificacion_tv_strake;
		}
	}
	
	/**
	 * Builds the playoff layer from the same button and title ids as the league layout. The
	 * tournament name is not upper-cased here, and no team color strip is set.
	 */
	private void loadRankingEliminatorias(final Torneo torneo, final CommonActivity activity, final Runnable onEnd) {
		final View v = Layer.inflar(
				activity,
				R.layout.inc_torneos_ranking_eliminatorias,
				null,
				false);
		_act = activity;
		if (v == null)
			return;
		
		v.setId(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_PLAYOFF));
		
		// While the playoff layer is open, back removes the last layer. Close, continue and reinforce switch
		// this off again with false and null.
		activity.checkBackRunnable(true, new Runnable() {
			@Override
			public void run() {
				activity.removeLastLayer();
			}
		});
		
		// The posted task skips the entrance animation if the view is no longer on screen by the
		// time it runs.
		v.post(new Runnable() {
			@Override
			public void run() {
				if(v==null || !v.isShown())
					return;

				new SimpleAnimation()
						.setStartDelayGeneral(500)
						.newAnimation(v.findViewById(R.id.inc_torneo_clasificacion_ll_botones), "translationY", 200, 0)
						.setVisibilityInitial(View.INVISIBLE)
						.newAnimation(v.findViewById(R.id.inc_torneo_clasificacion_iv_division), "translationX", -v.getResources().getDimension(R.dimen._100dp), 0)
						.playWithLast()
						.setVisibilityInitial(View.INVISIBLE)
						.addAnimation("alpha", 0, 1)
						.start();
			}
		});
		
		// Besides removing the layer, close also clears the back-press runnable installed above
		// before running onEnd.
		v.findViewById(R.id.inc_torneo_clasificacion_iv_cerrar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						new SimpleAnimation()
								.newAnimation(
										v.findViewById(R.id.inc_torneo_clasificacion_ll_botones),
										"translationY", 0, 200).start();
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_PLAYOFF));
						activity.checkBackRunnable(false, null);
						if(onEnd != null)
							onEnd.run();

					}
				});

		//coloca el icono de division
		String divisionImage = Config.config_cdn_base_url + Config.img_prefix + ".tournament_popup_packs_" + torneo.getId() + ".png";
		ImageDownloader.getInstance().setImageCache(
				divisionImage,
				(ImageView) v.findViewById(R.id.inc_torneo_clasificacion_iv_division));
		
		((TextView) v.findViewById(R.id.inc_torneo_clasificacion_tv_titulo))
				.setText(Lang.get("torneos", "clasificacion"));
		((TextView) v.findViewById(R.id.inc_torneo_clasificacion_tv_nombre_torneo))
				.setText(torneo.getName());
		((TextView) v
				.findViewById(R.id.inc_torneo_clasificacion_tv_continuar))
				.setText(Lang.get("comun", "continuar"));
		((TextView) v
				.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar))
				.setText(Lang.get("torneos", "reforzar_equipo").toUpperCase());

		View parent = (View) v.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar).getParent();
		parent.setBackgroundColor(Functions.getColorPrincipalTeam());
		parent.setOnTouchListener(
				new DarkOnTouchListener()
		);

		v.findViewById(R.id.inc_torneo_clasificacion_tv_reforzar)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Like close, reinforce clears the back-press runnable. It then opens the
						// Tienda fragment and runs onEnd.
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_PLAYOFF));
						activity.checkBackRunnable(false, null);
						activity.cambiarDeFragment(new Tienda());
						if(onEnd != null)
							onEnd.run();

					}
				});

		v.findViewById(R.id.inc_torneo_clasificacion_tv_continuar)
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
	
						
						// Continue removes the layer and clears the back-press runnable before
						// running onEnd.
						activity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(ID_VIEW_PLAYOFF));
						activity.checkBackRunnable(false, null);
						if(onEnd != null)
							onEnd.run();
						
					}
				});




		
		// The bracket view reports through IBoxPreview when its preview marker should move and
		// when its section title changes.
		final TDSEliminatoria tdse = (TDSEliminatoria)v.findViewById(R.id.inc_torneos_ranking_eliminatoria_tdse);
		tdse.setInterface(new IBoxPreview() {
			
			@Override
			public void moveLittleBox(int left, int top, int width, int height) {
					
				if(v == null)
				return;
				
				// Places the marker inside the preview strip in proportion to left relative to
				// width.
				final ImageView littleBox = (ImageView)v.findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_preview);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)littleBox.getLayoutParams();
				if(littleBox != null) {
					// lp.width / 2 is integer division before the float sum. For example, left 2,
					// lp.width 40, preview width 300 and width 4 give 2 * (20 + 300) / 4 = 160 px.
					lp.leftMargin = (int)( left * (lp.width/2 + (float)v.findViewById(
							R.id.inc_torneos_ranking_eliminatorias_rl_preview).getWidth())/width);
					littleBox.setLayoutParams(lp);
				}
				
			}

			@Override
			public void titleSeccion(String strId){

				if(v != null){
					((TextView) v.findViewById(R.id.inc_torneos_ranking_eliminatorias_tv_nombre))
							.setText(Lang.get("torneos", strId));
				}
			}
		});
		
		// The previous and next arrows step the bracket view through its sections.
		v.findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_anterior)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tdse.anterior();
			}
		});
	
		v.findViewById(R.id.inc_torneos_ranking_eliminatorias_iv_posterior)
		.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tdse.posterior();
			}
		});


		((ClasificacionEliminatoriaView)v.findViewById(R.id.inc_torneos_ranking_eliminatorias_view))
				.init(torneo);
		// The layer is added only after the bracket view has received the tournament and all
		// listeners are wired.
		activity.setLayer(v);
	}


}
