/*
 * Shows the rivals available for matches in a list under a large header that collapses into a mini
 * header on scroll, and lets the user filter rivals by conference or division. onActivityCreated
 * wires the views and adapters, then asks the server for rivals. When the reply arrives, its task
 * checks for errors, rebuilds the rival list and may open the matches tutorial. The inherited
 * receivedData, the rivales list and the filtros picked in the team grid are shared by these
 * steps. vHeader must be inflated before loadTextos, loadResources and setListeners run, since
 * they look up views inside it.
 */
package com.fennenex.core;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.adapters.RivalesAdapter;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.game.TeamAdapter;
import com.fennenex.core.tutorial.tutorialmatches.TutorialMatchesFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Rival;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*
 Screen for the matches section: list of available rivals
 */
public class Retos extends CommonFragment
{
	List<Integer> tipo_rivales = new ArrayList<Integer>();
	/**
	 * Holds the rivals from the latest server reply; addRivales empties and refills it, then
	 * populateList hands it to the adapter.
	 */
	ArrayList<Rival> rivales = new ArrayList<Rival>();
	/**
	 * Pixel height of the 40dp dimension, used as the scroll point where the mini header takes
	 * over and as the stop point of the header arrow scroll.
	 */
	int vHeaderMiniH;
	View vHeader = null, vHeaderMini = null;
	private RivalesAdapter rivalesAdapter = null;
	private ListView lv;
	private TeamAdapter teamAdapter = null;
	/**
	 * Stays null until the user picks an entry in the team grid; while null, loadRivales sends no
	 * filter, so all teams are listed.
	 */
	private TeamAdapter.FiltroRetos filtros;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.retos, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// mostramos los rivales disponibles
		View v = getView();
		
		lv = (ListView) v.findViewById(R.id.retos_lv);
		vHeader = Layer.inflar(getActivity(), R.layout.retos_cabecera, null, false);
		vHeaderMini = v.findViewById(R.id.retos_cabecera_mini);
		vHeaderMiniH = (int) getResources().getDimension(R.dimen._40dp);
		// The header is added before the adapter is set further down, which older ListView
		// versions require.
		lv.addHeaderView(vHeader);
		lv.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch(scrollState)
				{
					// While the list is dragged or flung, player image requests tagged for Picasso
					// are paused. They resume once scrolling stops, so fast scrolls do not decode
					// images.
					case SCROLL_STATE_TOUCH_SCROLL:
					case SCROLL_STATE_FLING:
						Picasso.with(getContext()).pauseTag(ImageDownloader.TAG_PLAYER);
						break;
					case SCROLL_STATE_IDLE:
						Picasso.with(getContext()).resumeTag(ImageDownloader.TAG_PLAYER);
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				final View viewContent = getView();
				// getView can be null when scroll callbacks arrive after the view is torn down,
				// and child 0 is null while the list has no rows.
				if(viewContent != null && viewContent.isShown() && lv.getChildAt(0) != null)
				{
					int firstChildTop = lv.getChildAt(0).getTop();
					// The mini header shows once the header is scrolled past. Example: header
					// 600px high with child top -570 leaves 30px, which is at or below a threshold
					// of 120px, so it shows. When firstVisibleItem > 0 the header is fully off
					// screen.
					if(firstVisibleItem > 0 || vHeader.getHeight() + firstChildTop <= vHeaderMiniH)
					{
						// The fade-in runs only on the hidden-to-shown change, so it does not
						// restart on every scroll event.
						if(!vHeaderMini.isShown())
						{
							new SimpleAnimation()
									.newAnimation(vHeaderMini.findViewById(R.id.retos_cabecera_mini_rl_content), "alpha", 0f, 1f)
									.start();
							vHeaderMini.setVisibility(View.VISIBLE);
						}
					}
					else
						vHeaderMini.setVisibility(View.GONE);

					// totalItemCount includes the header row; the shadow shows only when the last
					// row is on screen.
					if(lv.getLastVisiblePosition() == totalItemCount-1)
						viewContent.findViewById(R.id.retos_iv_shadow_list).setVisibility(View.VISIBLE);
					else
						viewContent.findViewById(R.id.retos_iv_shadow_list).setVisibility(View.GONE);
				}
			}
		});
		
		if(!Config.is_mobile)
			v.findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);
		
		// icono de historico retos
		v.findViewById(R.id.cabecera_02_ll_historico_retos).setVisibility(View.VISIBLE);
		((ImageView)v.findViewById(R.id.cabecera_02_iv_historico_retos)).setImageResource(R.drawable.header_section_icon_hist);
		((ImageView)v.findViewById(R.id.cabecera_02_iv_historico_retos)).setColorFilter(getResources().getColor(R.color.cabecera_alineacion_recomendada));
		((TextView)v.findViewById(R.id.cabecera_02_tv_historico_retos)).setTextColor(getResources().getColor(R.color.cabecera_alineacion_recomendada));
		((TextView)v.findViewById(R.id.cabecera_02_tv_badge_historico_retos)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView)v.findViewById(R.id.cabecera_02_tv_historico_retos)).setText("HIS.");
		
		// On a grid pick, the filter is stored and rivals are reloaded, the selection layer is
		// closed by its layout id, and the header shield and name are updated.
		teamAdapter = new TeamAdapter(getActivity(), new TeamAdapter.TeamAdapterCallback()
		{
			@Override
			public void onSelectData(TeamAdapter.FiltroRetos filtrosRetos)
			{
				// cargamos los rivales para la conferencia o division seleccionada
				filtros = filtrosRetos;
				loadRivales(false);

				// ocultamos la capa
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_select_team));

				// cambiamos la imagen y el nombre con la division o conferencia seleccionada
				setCambioRival(filtros.filtro_id, filtros.filtro_conferencia, filtros.filtro_division, filtros.nombre);
			}
		});
		teamAdapter.load();
		teamAdapter.notifyDataSetChanged();
		
		// Created here so populateList's null check normally finds an adapter already in place.
		rivalesAdapter = new RivalesAdapter(getActivity(), miInterfaz, this);
		lv.setAdapter(rivalesAdapter);
		
		// The first load runs with filtros still null, so it requests every team's rivals.
		loadRivales(false);
		loadTextos();
		loadResources();
		setListeners();

		// Posted so it runs after layout. The header starts invisible and slides down from -200dp
		// to its place with a decelerating curve.
		vHeader.post(new Runnable()
		{
			@Override
			public void run()
			{
				new SimpleAnimation()
						.newAnimation(vHeader, "translationY", -getResources().getDimension(R.dimen._200dp), 0f)
						.setVisibilityInitial(View.INVISIBLE)
						.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
						.start();
			}
		});

		loadAd();
	}

	private void loadAd()
	{
		// Returns quietly when the view is gone or the layout has no banner.
		if(getView() == null) return;

		FMBanner banner = getView().findViewById(R.id.adview);
		if(banner == null) return;

		banner.loadAd(AdLocation.MATCHES);
	}
	
	private void loadTextos()
	{
		View v = getView();
		((TextView) v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_games));

		String textAllTeams1 = getResources().getString(R.string.all);
		String textAllTeams2 = getResources().getString(R.string.nba_teams);
		// Builds a two-line label. Example: a first string of length 3 gets the row1 size on 0..3,
		// and the row2 size covers index 3 (the newline) to the end.
		SpannableString allTeams = new SpannableString(textAllTeams1 + "\n" + textAllTeams2);
		Resources res = getResources();

		allTeams.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row1)), 0,
				textAllTeams1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		allTeams.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row2)), textAllTeams1.length(),
				allTeams.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)vHeader.findViewById(R.id.retos_cabecera_tv_shield_eq2)).setText(allTeams);

		((TextView)v.findViewById(R.id.retos_tv_no_retos)).setText(Lang.get(R.string.game_noRivals));
		((TextView)v.findViewById(R.id.retos_cabecera_mini_tv_filtro)).setText(textAllTeams1);
	}

	/**
	 * An id of 0 shows the bundled "all" icon. Any other id downloads an icon keyed by the id and
	 * the conference/division flags. The mini header shows only the text before the first newline
	 * of nombre.
	 */
	public void setCambioRival(int id, boolean if_conferencia, boolean if_division, SpannableString nombre)
	{
		if(id == 0)
			((ImageView) vHeader.findViewById(R.id.retos_cabecera_iv_shield_eq2)).setImageResource(R.drawable.matches_selection_icon_all);
		else
			ImageDownloader.getInstance().getDownloaderRivalsSearchIcon()
				.setImage((ImageView) vHeader.findViewById(R.id.retos_cabecera_iv_shield_eq2), id, if_conferencia, if_division);
		((TextView)vHeader.findViewById(R.id.retos_cabecera_tv_shield_eq2)).setText(nombre);
		((TextView)getView().findViewById(R.id.retos_cabecera_mini_tv_filtro)).setText(nombre.toString().split("\\n")[0]);
	}
	
	private void loadRivales(boolean background)
	{
		final String filter;
		// Conference wins when both flags are set. Example: filtro_id 5 with filtro_conferencia
		// true gives "&conferencia=5"; with only the division flag it gives "&division=5".
		if(filtros != null && (filtros.filtro_conferencia || filtros.filtro_division))
			filter = filtros.filtro_conferencia ? "&conferencia=" + filtros.filtro_id : "&division=" + filtros.filtro_id;
		else
			filter = "";

		Runnable preProcessTask = () ->
		{
			// When the error check reports a problem, the list and tutorial are left untouched.
			if(ErrorManager.getInstance().check(receivedData)) return;

			populateList();
			showMatchesTutorialIfNeeded();
		};
		Connect_Holder[] connections = new Connect_Holder[]
		{
			new Connect_Holder("Matches/getData", filter, 2, null, preProcessTask),
		};
		// The background flag is passed straight to the async task; every call in this class
		// passes false.
		new ConnectToServerAsyncTask(background).execute(connections);
	}
	
	private void populateList()
	{
		// The reply can arrive after the view is destroyed, in which case nothing is updated.
		if(getView() == null || getView().findViewById(R.id.retos_lv) == null)
			return;

		// obtenemos los rivales del servidor
		addRivales();
		
		// creamos el adapter que se mostrara en el listview si no existe
		if(rivalesAdapter == null)
			rivalesAdapter = new RivalesAdapter(getActivity(), miInterfaz, this);
		rivalesAdapter.add(rivales);

		// si el arraylist tiene contenido se muestra el listview; si no, el mensaje de no hay retos
		if(rivales.size() > 0)
		{
			getView().findViewById(R.id.retos_lv).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.retos_tv_no_retos).setVisibility(View.GONE);
		}
		else
		{
			getView().findViewById(R.id.retos_lv).setVisibility(View.GONE);
			getView().findViewById(R.id.retos_tv_no_retos).setVisibility(View.VISIBLE);
		}
		
		rivalesAdapter.notifyDataSetChanged();
		// Both calls reset the position after a reload; the later one leaves the first rival row
		// after the header as the selection.
		lv.setSelection(0);
		lv.setSelectionAfterHeaderView();
	}
	
	private void showMatchesTutorialIfNeeded()
	{
		if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialReto)) return;

		miInterfaz.cambiarDeFragment(TutorialMatchesFragment.newInstance());
	}
	
	private void addRivales()
	{
		// Reads the array at Matches.rivales in the reply and builds one Rival per element, in
		// server order.
		JSONArray jrivales = Data.getInstance(receivedData).getJSONObject("Matches").getJSONArray("rivales").toJSONArray();
		// The list is cleared on every response, so an empty array leaves no rivals.
		rivales.clear();
		
		for(int i=0; i<jrivales.length(); i++)
		{
			Data dRival = Data.getInstance(jrivales).getJSONObject(i);
			Rival r = new Rival(dRival.toJSONObject());
			rivales.add(r);
		}
	}
	
	private void setListeners()
	{
		// Tapping the rival shield opens the team selection layer.
		vHeader.findViewById(R.id.retos_cabecera_ll_shield_eq2).setOnClickListener(oclMostrarSelectTeam);
		// The reload icons in the full and mini headers both repeat the last request, using the
		// current filtros.
		vHeader.findViewById(R.id.retos_cabecera_iv_reload).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadRivales(false);
			}
		});
		getView().findViewById(R.id.retos_cabecera_mini_iv_reload).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadRivales(false);
			}
		});
		getView().findViewById(R.id.cabecera_02_tv_historico_retos).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hides the unread badge and drops the unread count from the stored reply before
				// sliding to the history screen.
				getView().findViewById(R.id.cabecera_02_tv_badge_historico_retos).setVisibility(View.GONE);
				if(receivedData!=null && receivedData.optJSONObject("datos")!=null && receivedData.optJSONObject("datos").remove("num_retos_no_leidos")!=null)
					receivedData.optJSONObject("datos").remove("num_retos_no_leidos");
				miInterfaz.cambiarDeFragment(new RetosHistorico(), false,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
						R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});
		getView().findViewById(R.id.retos_cabecera_mini_iv_arrow).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The mini header arrow scrolls back to the top, revealing the full header.
				lv.smoothScrollToPosition(0);
			}
		});
		getView().findViewById(R.id.retos_cabecera_iv_arrow).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Scrolls by header height minus mini header height over 300ms, which stops
				// exactly where the mini header takes over.
				lv.smoothScrollBy(vHeader.getHeight() - vHeaderMiniH, 300);
			}
		});
	}
	
	private void setNumHistorico()
	{
		// A missing num_retos_no_leidos counts as 0. The badge shows the count only when it is
		// positive and is hidden otherwise.
		if(receivedData!=null && receivedData.optJSONObject("datos")!=null && receivedData.optJSONObject("datos").optInt("num_retos_no_leidos",0) > 0)
		{
			((TextView)getView().findViewById(R.id.cabecera_02_tv_badge_historico_retos)).setText(""+receivedData.optJSONObject("datos").optInt("num_retos_no_leidos"));
			getView().findViewById(R.id.cabecera_02_tv_badge_historico_retos).setVisibility(View.VISIBLE);
		}
		else
			getView().findViewById(R.id.cabecera_02_tv_badge_historico_retos).setVisibility(View.GONE);
	}
	
	private void loadResources()
	{
		String nameEq = "", shortNameEq = "";

		// If the franchise is absent from Config.equipos, both name strings stay empty and the
		// label is just the newline.
		if(Config.equipos.get(Config.id_franquicia) != null)
			nameEq = Config.equipos.get(Config.id_franquicia).getNombre();

		if(Config.equipos.get(Config.id_franquicia) != null)
			shortNameEq = Config.equipos.get(Config.id_franquicia).getApodo();

		SpannableString nameAndNickTeam = new SpannableString(nameEq + "\n" + shortNameEq);
		Resources res = getResources();

		nameAndNickTeam.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row1)), 0,
				nameEq.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// The second span starts at nameEq.length()+1 to skip the newline. Example: a 6-character
		// name gives row1 on 0..6 and row2 from 7 to the end.
		nameAndNickTeam.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.retos_cabecera_tv_shield_text_size_row2)), nameEq.length()+1,
				nameAndNickTeam.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView)vHeader.findViewById(R.id.retos_cabecera_tv_shield_eq1)).setText(nameAndNickTeam);
		((TextView)this.getView().findViewById(R.id.retos_cabecera_mini_tv_eq)).setText(nameEq);
		
		// Shows the user's own shield with both flags false, resets the rival shield to the "all"
		// icon and loads the Games section background.
		ImageDownloader.getInstance().getDownloaderRivalsSearchIcon()
			.setImage((ImageView) vHeader.findViewById(R.id.retos_cabecera_iv_shield_eq1), Config.id_franquicia, false,false);
		((ImageView) vHeader.findViewById(R.id.retos_cabecera_iv_shield_eq2)).setImageResource(R.drawable.matches_selection_icon_all);

		ImageDownloader.getInstance().getDownloaderBg()
				.setImage((ImageView) this.getView().findViewById(R.id.retos_iv_bg), BackgroundDownloader.Section.Games);
	}
	
	/**
	 * Inflates the team selection layer and gives it the layout id that the close button and the
	 * TeamAdapter callback both use to remove it. The same teamAdapter instance is reused each
	 * time the layer opens.
	 */
	private final View.OnClickListener oclMostrarSelectTeam = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// cargamos la capa con la class de la capa dentro del framelayout
			View capa = Layer.inflar(getActivity(), R.layout.inc_select_team, null, false);
			// Layer.inflar may return null, in which case no layer is shown.
			if(capa == null) return;
			capa.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_select_team));
			
			// asignamos los contenidos de los campos
			((TextView)capa.findViewById(R.id.inc_select_team_tv_cambiar_de_equipo)).setText(Lang.get(R.string.game_changeTeam));
			
			// seteamos el click de cerrar
			capa.findViewById(R.id.inc_select_team__iv_cerrar).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_select_team));
				}
			});
			
			// mostramos la lista
			GridView gv = (GridView) capa.findViewById(R.id.inc_select_team_gv);
			gv.setAdapter(teamAdapter);
			
			// mostramos la capa
			miInterfaz.setLayer(capa);
		}
	};
	
	@Override
	public void onDestroyView()
	{
		// Only delegates to the parent; no listeners or adapters are released here.
		super.onDestroyView();
	}
}
