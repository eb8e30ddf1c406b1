/*
 * A two-tab screen for the user's fans. One tab shows the user's fan code, the fan count and a
 * field for adding another user's code. The other lists fan-count milestone prizes, each with a
 * progress bar and a collect button. Setup sends a Social/GetFans request, and its end action
 * fills premiosJSON and totalSocios through updateJSONS before showing the fans tab. Adding a fan
 * and collecting a prize each send their own request, whose end action rereads those same two
 * fields and then refreshes the count or the prize list. SociosPremiosAdapter works out each row's
 * percentage from the shared totalSocios, so that value must be current before its add method
 * runs.
 */
package com.fennenex.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.ads.model.AdAction;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Socios extends CommonFragment {

	
	/**
	 * Reward type codes, matched against recompensa.tipo in each prize entry. Coins and cash rows
	 * show an amount. Boost and equipment rows show named item data. Exp and any other code fall
	 * into the default branch of getView, which hides both reward layouts.
	 */
	private final static int TIPO_PREMIO_COINS = 1, TIPO_PREMIO_CASH = 2, TIPO_PREMIO_BOOST = 3, TIPO_PREMIO_EQUIPMENTS = 4, TIPO_PREMIO_EXP = 5;

	/**
	 * The ordinal of each constant indexes both tabs and tabsIds, so the order of the constants
	 * must match the order of the ids in tabsIds.
	 */
	private enum Tabs{Fans, Prizes}; 
	
	/**
	 * Filled only by setUpTab. loadTabs must run before loadTabsListeners and updateTabs, because
	 * both read these slots and would hit null entries otherwise.
	 */
	private final TabHolder [] tabs = new TabHolder[2];
	private int[] tabsIds = {R.id.socios_tab_fans, R.id.socios_tab_prizes};
	
	private SociosPremiosAdapter premiosAdapter;
	private JSONArray premiosJSON;
	private ListView premiosList;
	private EditText socios_et_cod;
	/**
	 * Starts at 0, so every prize percentage is 0 until a response carrying total_fans has been
	 * parsed.
	 */
	private int totalSocios;
	
	public Socios() {
		// One adapter instance for the whole fragment; each call to add clears it and rebuilds its
		// rows, so rows from earlier loads never pile up.
		premiosAdapter = new SociosPremiosAdapter();
		totalSocios = 0;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.socios, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only starts the request. The end action later calls loadTusSocios, which depends on the
		// tab holders built by loadTabs and the listeners set up further down.
		loadDatos();
		socios_et_cod = ((EditText) getView().findViewById(R.id.socios_et_cod));
		loadTabs();
		loadListeners();
		loadTextos();
		loadBackground();
		personalizarColores();
		loadAd();
		((TextView) getView().findViewById(R.id.socios_tv_codigo_socio)).setText(Usuario.getInstance().getCodigoSocio());
	}
	
	private void loadTabs() {
		setUpTab(Tabs.Fans);
		setUpTab(Tabs.Prizes);
	}

	private void loadBackground() {
		ImageDownloader.getInstance()
		.getDownloaderBg()
		.setImage((ImageView)getView().findViewById(R.id.socios_iv_background), BackgroundDownloader.Section.FriendsFans);
	}
	
	/**
	 * The fans tab is shown only when the response passes the error check and its Social object
	 * has at least one key. On an error or an empty object nothing is updated and the layout keeps
	 * its initial state.
	 */
	public void loadDatos(){
		Runnable endAction = new Runnable(){
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)
						&& Data.getInstance(receivedData).getJSONObject("Social").toJSONObject().length() != 0) {
					updateJSONS();
					loadTusSocios();
				}
			}
		};
		
		new ConnectToServerAsyncTask().execute(
			new Connect_Holder("Social/GetFans", "", 2, null, endAction)
		);
	}
	
	/**
	 * Looks up a tab's holder by ordinal; it returns null if called before setUpTab has filled
	 * that slot.
	 */
	private TabHolder getTab(Tabs tab) {
		return tabs[tab.ordinal()];
	}
		
	/**
	 * Each field is overwritten only when its key is present. A response without "prizes", for
	 * example an addFan reply that carries only total_fans, leaves the old premiosJSON in place.
	 */
	private void updateJSONS(){
		if(Data.getInstance(receivedData).getJSONObject("Social").toJSONObject().has("prizes"))
			premiosJSON = Data.getInstance(receivedData).getJSONObject("Social").getJSONArray("prizes").toJSONArray();
		if(Data.getInstance(receivedData).getJSONObject("Social").toJSONObject().has("total_fans"))
			totalSocios = Data.getInstance(receivedData).getJSONObject("Social").getInt("total_fans").toInt();
	}
	
	/**
	 * Marks the fans tab as selected, hides every panel, refreshes the count and then shows the
	 * fans panel. The click listener on the send button is replaced each time this runs, so
	 * repeated tab switches never stack listeners.
	 */
	private void loadTusSocios() {
		updateTabs(Tabs.Fans);
		ocultarTodo();
		updateSociosCount();
		getView().findViewById(R.id.socios_rl_tussocios).setVisibility(View.VISIBLE);
		
		// Looked up again here because onDestroyView sets the field to null.
		socios_et_cod = ((EditText) getView().findViewById(R.id.socios_et_cod));
		socios_et_cod.setHint(Lang.get("social","nuevo_codigo"));
		
		((TextView) getView().findViewById(R.id.socios_tv_enviar_inv)).setText(Lang.get("social", "anyadir_fan"));
		
		getView().findViewById(R.id.socios_tv_enviar_inv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field sends nothing. Text made only of spaces is not empty by this
				// test, so it is sent.
				if(socios_et_cod != null && !socios_et_cod.getText().toString().equals(""))
				{
					Runnable endAction = new Runnable(){
						@Override
						public void run() {
							if(ErrorManager.getInstance().check(receivedData)){
								// Keep the previous response on error
								receivedData = lastReceivedData;
							} else{
								// The ad event is posted only after the server accepts the code.
								// The count is then refreshed from the new total_fans, while the
								// prize list is rebuilt only the next time the prizes tab is
								// opened.
								EventBus.getDefault().post(new OnAdAction(AdAction.SENT_FANS_INVITATION));
								updateJSONS();
								updateSociosCount();
							}
						}
					};
					
					new ConnectToServerAsyncTask().execute(
						new Connect_Holder("Social/addFan","fan_code="+socios_et_cod.getEditableText().toString(), 2, null, endAction)
					);
					
				}
			}
		});
	}

	/**
	 * Exactly one tab gets the team colours; the other gets the default background and the
	 * unselected text colour.
	 */
	private void updateTabs(Tabs selected) {
		updateTab(Tabs.Fans, Tabs.Fans == selected);
		updateTab(Tabs.Prizes, Tabs.Prizes == selected);
	}
	private void updateTab(Tabs tab, boolean selected) {
		TabHolder tabHolder = tabs[tab.ordinal()];
		tabHolder.bg.setBackgroundColor(selected 
				? Functions.getColorPrincipalTeam()
				: getResources().getColor(R.color.item_sel_franquicia_bg_default)
		);
		tabHolder.name.setTextColor(selected
				? Functions.getColorContrastePrincipalTeam()
				: getResources().getColor(R.color.socios_unselected_text_color)
		);
	}
	
	/**
	 * Redraws the label and totalSocios as a formatted number. Callers must run updateJSONS first,
	 * or the old count is shown.
	 */
	private void updateSociosCount() {
		((TextView) getView().findViewById(R.id.socios_tv_socios)).setText(Lang.get("socios", "tus_socios"));
		((TextView) getView().findViewById(R.id.socios_tv_num_socios)).setText(Functions.formatNumber(totalSocios));
	}
	
	private void loadListeners() {
		loadTabsListeners();
		
		// A new share layer is inflated on every click. Its id is set to the layout id so that
		// removeLayerById in each option can find it and close it again.
		getView().findViewById(R.id.socios_rl_compartir).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View layer = Layer.inflar(getActivity(), R.layout.inc_alerta_compartir, null, false);
				// If Layer.inflar gives null, the click does nothing and no layer is shown.
				if(layer == null) return;
				
				layer.setId(R.layout.inc_alerta_compartir);
				setTextsAlertCompartir(layer);
				personalizarColoresAlertCompartir(layer);
				
				ImageDownloader.getInstance()
				.getDownloaderEmployee()
				.setImage((ImageView) layer.findViewById(R.id.inc_alerta_compartir_iv_entrenador), Empleados.TYPE_MARKETING, EmployeeDownloader.ImageType.Popup);

				setListenersAlertCompartir(layer);
				
				miInterfaz.setLayer(layer);
			}
		});
		premiosList = (ListView)getView().findViewById(R.id.socios_lv_premios);
		// The bottom shadow is visible only while the last row is on screen. For example, with 5
		// rows and getLastVisiblePosition at 4 it shows, and at 3 it is hidden.
		premiosList.setOnScrollListener(new AbsListView.OnScrollListener(){

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skips the update while the fragment view is detached or hidden, or while the
				// list has no child views yet.
				if(getView() != null && getView().isShown()
						&& premiosList.getChildAt(0) != null){
					if(premiosList.getLastVisiblePosition() == totalItemCount-1)
						getView().findViewById(R.id.socios_iv_premios_shadow_list).setVisibility(View.VISIBLE);
					else
						getView().findViewById(R.id.socios_iv_premios_shadow_list).setVisibility(View.GONE);
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			
		});
	}
	
	private void loadTabsListeners() {
		getTab(Tabs.Fans).view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTusSocios();
			}
		});
		getTab(Tabs.Prizes).view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPremios();
			}
		});
	}

	private void setListenersAlertCompartir(View layer){
		layer.findViewById(R.id.inc_alerta_compartir_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.inc_alerta_compartir);
			}
		});
		
		layer.findViewById(R.id.inc_alerta_compartir_tv_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every option first removes the layer, so it is closed before any sign-in or
				// share flow starts.
				miInterfaz.removeLayerById(R.layout.inc_alerta_compartir);
				
				// 2 = Facebook account
				if(!Usuario.getInstance().getAccounts().isLoggedWith(2))
				{
					// When the user is not yet signed in, publishing waits inside the connect
					// callback, so the story is only posted after connect runs that callback.
					ConnectWithFacebook.getInstance().connect(null, new Runnable() {
						@Override
						public void run() {
							ConnectWithFacebook.getInstance().publishStory(null);
						}
					});
				}
				else
					ConnectWithFacebook.getInstance().publishStory(null);
			}
		});
		
		layer.findViewById(R.id.inc_alerta_compartir_tv_otros).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.inc_alerta_compartir);
				
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String sendText = Lang.get("socios", "publicar_twitter_android");
				// The "$$$" placeholder in the localized text is replaced by the user's fan code
				// before it goes into the share sheet.
				sendText = sendText.replace("$$$", Usuario.getInstance().getCodigoSocio());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, Lang.get("socios", "codigo_socio"));
				sendIntent.putExtra(Intent.EXTRA_TEXT, sendText);
				startActivity(Intent.createChooser(sendIntent, Lang.get("comun", "compartir")));
			}
		});

		layer.findViewById(R.id.inc_alerta_compartir_tv_portapapeles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.inc_alerta_compartir);
				
				// Copies the text of the code TextView, which onActivityCreated filled from
				// Usuario, not from a fresh lookup.
				String text = ((TextView) getView().findViewById(R.id.socios_tv_codigo_socio)).getText().toString();
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", text));

				Toast.makeText(getActivity(), Lang.get("socios", "copiado_ok").replace("$$$", text), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setTextsAlertCompartir(View layer){
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_titulo)).setText(Lang.get("socios", "comparte_codigo"));
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_desc)).setText(Lang.get("socios", "consigue_mas_fans"));
		
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_compartir)).setText(Lang.get("social", "compartir_en"));
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_otros)).setText(Lang.get("mi_cuenta", "otros"));
		
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_copiar)).setText(Lang.get("social", "copiar_en"));
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_portapapeles)).setText(Lang.get("social", "portapapeles"));
	}
	
	private void personalizarColoresAlertCompartir(View layer){
		layer.findViewById(R.id.inc_alerta_compartir_iv_portapapeles).setBackgroundColor(Functions.getColorPrincipalTeam());
		((ImageView) layer.findViewById(R.id.inc_alerta_compartir_iv_portapapeles_adorno)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_portapapeles)).setTextColor(Functions.getColorContrastePrincipalTeam());
		
		layer.findViewById(R.id.inc_alerta_compartir_iv_otros).setBackgroundColor(Functions.getColorPrincipalTeam());
		((ImageView) layer.findViewById(R.id.inc_alerta_compartir_iv_otros_adorno)).setColorFilter(Functions.getColorPrincipalTeam());
		((TextView) layer.findViewById(R.id.inc_alerta_compartir_tv_otros)).setTextColor(Functions.getColorContrastePrincipalTeam());
	}
	
	/**
	 * Both tab views share child ids, so name and bg are searched inside each tab's own view. That
	 * view is found through tabsIds at the tab's ordinal.
	 */
	private void setUpTab(Tabs tab) {
		TabHolder tabHolder = new TabHolder();
		tabHolder.view = getView().findViewById(tabsIds[tab.ordinal()]);
		tabHolder.name = (TextView) tabHolder.view.findViewById(R.id.inc_socios_tab_tv_name);
		tabHolder.bg = (ImageView) tabHolder.view.findViewById(R.id.inc_socios_tab_iv_bg);
		tabs[tab.ordinal()] = tabHolder;
		
		switch(tab) {
		case Fans:
			tabHolder.name.setText(Lang.get("socios", "tus_socios"));
			break;
		case Prizes:
			tabHolder.name.setText(Lang.get("comun", "premios"));
			break;
		}
	}
	
	//Carga la lista de premios
	public class SociosPremiosAdapter extends BaseAdapter {

		/**
		 * One Holder per prize entry, in the order of the JSON array; add replaces the whole list.
		 */
		private final List<Holder> list;
		
		public SociosPremiosAdapter() {
			list = new ArrayList<Holder>();
		}
		
		public void clear() {
			list.clear();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Holder getItem(int position) {
			return list.get(position); 
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder = list.get(position);
			ViewHolder viewHolder = null;
			// A new row is inflated and its children are cached in a ViewHolder tag only on first
			// use. A recycled convertView reuses that tag, so every field below must be set on
			// each bind to clear values left by the previous row.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.item_socios_premio, parent, false);
				
				viewHolder = new ViewHolder();
				
				viewHolder.item_socios_premio_tv_num_socios = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_num_socios);
				viewHolder.item_socios_premio_fl_barra = (ProgressBar) convertView.findViewById(R.id.item_socios_premio_fl_barra);
				
				viewHolder.item_socios_premio_ll_coins = (LinearLayout) convertView.findViewById(R.id.item_socios_premio_ll_coins);
				viewHolder.item_socios_premio_ll_equip = (LinearLayout) convertView.findViewById(R.id.item_socios_premio_ll_equip);

				viewHolder.item_socios_premio_iv_tick = (ImageView) convertView.findViewById(R.id.item_socios_premio_iv_tick);
				viewHolder.item_socios_premio_tv_recoger = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_recoger);
				viewHolder.item_socios_premio_rl_recoger = convertView.findViewById(R.id.item_socios_premio_rl_recoger);
				viewHolder.item_socios_premio_iv_recoger_borde = convertView.findViewById(R.id.item_socios_premio_iv_recoger_borde);
				viewHolder.item_socios_premio_v_recoger = convertView.findViewById(R.id.item_socios_premio_v_recoger);
				viewHolder.item_socios_premio_tv_progreso = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_percent);

				viewHolder.item_socios_premio_iv_coin = (ImageView) convertView.findViewById(R.id.item_socios_premio_iv_coin);
				viewHolder.item_socios_premio_tv_coin = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_coin);
				viewHolder.item_socios_premio_tv_coin_label = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_coin_label);
				
				viewHolder.item_socios_premio_iv_equip = (ImageView) convertView.findViewById(R.id.item_socios_premio_iv_equip);
				viewHolder.item_socios_premio_tv_nombre_equip = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_nombre_equip);
				viewHolder.item_socios_premio_tv_partidos_equip = (TextView) convertView.findViewById(R.id.item_socios_premio_tv_partidos_equip);

				convertView.setTag(viewHolder);
			}
			else viewHolder = (ViewHolder)convertView.getTag();
			
			// The block below overrides this visibility, so in the end the collect button shows
			// only when a row is at 100 percent and not yet collected.
			viewHolder.item_socios_premio_rl_recoger.setVisibility(holder.isRecogido ? View.GONE : View.VISIBLE);
			viewHolder.item_socios_premio_v_recoger.setBackgroundColor(Functions.getColorPrincipalTeam());
			viewHolder.item_socios_premio_tv_recoger.setTextColor(Functions.getColorContrastePrincipalTeam());
			viewHolder.item_socios_premio_iv_tick.setVisibility(holder.isRecogido ? View.VISIBLE : View.GONE);
			
			viewHolder.item_socios_premio_tv_num_socios.setText(Functions.formatNumber(holder.socios));
			viewHolder.item_socios_premio_tv_num_socios.setTextColor(Functions.getColorPrincipalTeam());
			
			if(holder.porcentaje == 100 && !holder.isRecogido) {
				viewHolder.item_socios_premio_rl_recoger.setVisibility(View.VISIBLE);
				viewHolder.item_socios_premio_tv_recoger.setText(Lang.get("comun", "recoger"));
				// The listener is set again on each bind so that a recycled view collects the
				// prize of the row it now shows, not of the row it showed before.
				viewHolder.item_socios_premio_iv_recoger_borde.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recogerPremio(holder);
					}
				});
			}else viewHolder.item_socios_premio_rl_recoger.setVisibility(View.GONE);
			
			viewHolder.item_socios_premio_fl_barra.setProgress(holder.porcentaje);
			viewHolder.item_socios_premio_fl_barra.getProgressDrawable().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_IN);
			viewHolder.item_socios_premio_tv_progreso.setText(holder.porcentaje+"%");
			// 89 percent gets white text; 90 percent and above gets the team contrast colour.
			if(holder.porcentaje < 90) viewHolder.item_socios_premio_tv_progreso.setTextColor(getResources().getColor(R.color.blanco_general));
			else viewHolder.item_socios_premio_tv_progreso.setTextColor(Functions.getColorContrastePrincipalTeam());
			
			switch(holder.tipo_recompensa){
				case TIPO_PREMIO_COINS:
				case TIPO_PREMIO_CASH:
					viewHolder.item_socios_premio_ll_coins.setVisibility(View.VISIBLE);
					viewHolder.item_socios_premio_ll_equip.setVisibility(View.GONE);
					
					viewHolder.item_socios_premio_tv_coin.setText(Functions.formatNumber(holder.cantidad_recompensa));
					viewHolder.item_socios_premio_tv_coin_label.setText(Lang.get("comun", holder.tipo_recompensa == TIPO_PREMIO_COINS ? "escudos" : "cash"));
					
					if(holder.tipo_recompensa == TIPO_PREMIO_COINS) viewHolder.item_socios_premio_iv_coin.setImageResource(R.drawable.premio_socios_1);
					else viewHolder.item_socios_premio_iv_coin.setImageResource(R.drawable.cash_inicio);
					break;
				case TIPO_PREMIO_BOOST:
				case TIPO_PREMIO_EQUIPMENTS:
					viewHolder.item_socios_premio_ll_coins.setVisibility(View.GONE);
					viewHolder.item_socios_premio_ll_equip.setVisibility(View.VISIBLE);
					// optString and optInt give an empty string and 0 when a key is missing. The
					// image URL is the CDN base, then the img_cab string, then ".", then the
					// item's "imagen" value.
					viewHolder.item_socios_premio_tv_nombre_equip.setText(holder.recompensa.optString("nombre"));
					viewHolder.item_socios_premio_tv_partidos_equip.setText("x"+Functions.formatNumber(holder.recompensa.optInt("partidos_valido")));
					ImageDownloader.getInstance()
					.setImageCache(
						Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + holder.recompensa.optString("imagen"),
						viewHolder.item_socios_premio_iv_equip
					);
					break;
				default:
						// Covers exp prizes and any unknown type by hiding both the coin layout
						// and the item layout.
						viewHolder.item_socios_premio_ll_coins.setVisibility(View.GONE);
						viewHolder.item_socios_premio_ll_equip.setVisibility(View.GONE);
					break;
			}


			return convertView;
		}
		private class ViewHolder{ 
			TextView item_socios_premio_tv_num_socios, item_socios_premio_tv_recoger, item_socios_premio_tv_progreso,
			
			item_socios_premio_tv_coin, item_socios_premio_tv_coin_label,
			item_socios_premio_tv_nombre_equip, item_socios_premio_tv_partidos_equip;
			
			ImageView item_socios_premio_iv_tick, item_socios_premio_iv_coin, item_socios_premio_iv_equip;
			
			View item_socios_premio_rl_recoger, item_socios_premio_v_recoger, item_socios_premio_iv_recoger_borde;
			
			LinearLayout item_socios_premio_ll_coins, item_socios_premio_ll_equip;
			
			ProgressBar item_socios_premio_fl_barra;
			
		}
		private class Holder{
			boolean isRecogido;
			int cantidad_recompensa, tipo_recompensa, porcentaje, socios;
			JSONObject recompensa;
		}
		/**
		 * Clears the list, then builds one Holder per entry. Coins and cash read
		 * recompensa.cantidad; boost and equipment keep recompensa.datos; other types keep
		 * neither. A prize counts as collected only when "recogido" is exactly 1.
		 */
		public void add(JSONArray prizes) {
			clear();
			for(int i =0; i < prizes.length(); i ++) {
				Holder holder = new Holder();
				JSONObject entry = prizes.optJSONObject(i);
				
				holder.socios = entry.optInt("socios");
				holder.tipo_recompensa = entry.optJSONObject("recompensa").optInt("tipo");
				if(holder.tipo_recompensa == TIPO_PREMIO_COINS || holder.tipo_recompensa == TIPO_PREMIO_CASH)
					holder.cantidad_recompensa = entry.optJSONObject("recompensa").optInt("cantidad");
				else if(holder.tipo_recompensa == TIPO_PREMIO_BOOST || holder.tipo_recompensa == TIPO_PREMIO_EQUIPMENTS)
					holder.recompensa = entry.optJSONObject("recompensa").optJSONObject("datos");
				holder.isRecogido = entry.optInt("recogido") == 1;
				
				// Integer percentage of the milestone reached, capped at 100. With 30 fans and a
				// milestone of 50 it is 3000 / 50 = 60. With 120 fans and a milestone of 100 it is
				// 120, which is cut to 100.
				holder.porcentaje = totalSocios * 100 / holder.socios;
				if(holder.porcentaje > 100)
					holder.porcentaje = 100;
						
				list.add(holder);
			}
		}
		/**
		 * Sends the milestone's socios value as fans_prize_amount. On success it rereads the JSON
		 * and rebuilds the list through loadPremios, so the row shows its tick; on error it
		 * returns and leaves the list unchanged.
		 */
		private void recogerPremio(final Holder holder) {
			Runnable endAction = new Runnable() {
				@Override
				public void run() {
					if(ErrorManager.getInstance().check(receivedData)) {
						return;
					}
					updateJSONS();
					loadPremios();
				}
			};
			new ConnectToServerAsyncTask().execute(
				new Connect_Holder("Social/collectPrize", "fans_prize_amount="+holder.socios, 2, null, endAction)
			);
			
		}
	}
	/**
	 * Selects the prizes tab and shows the list and its shadow. If no prizes have been parsed yet,
	 * it returns with the list visible but without an adapter set. Otherwise the adapter is
	 * rebuilt from premiosJSON and attached again on every visit.
	 */
	private void loadPremios() {
		updateTabs(Tabs.Prizes);
		ocultarTodo();
		getView().findViewById(R.id.socios_lv_premios).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.socios_iv_premios_shadow_list).setVisibility(View.VISIBLE);
		
		if(premiosJSON == null)
			return;
		
		premiosAdapter.add(premiosJSON);
		ListView listView = (ListView)getView().findViewById(R.id.socios_lv_premios);
		listView.setAdapter(premiosAdapter);
		premiosAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Hides both panels and the shadow; each tab loader then shows only its own views.
	 */
	private void ocultarTodo() {
		getView().findViewById(R.id.socios_rl_tussocios).setVisibility(View.GONE);
		getView().findViewById(R.id.socios_lv_premios).setVisibility(View.GONE);
		getView().findViewById(R.id.socios_iv_premios_shadow_list).setVisibility(View.GONE);
	}
	
	private void loadTextos() {
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "socios"));

		((TextView) getView().findViewById(R.id.socios_tv_socios)).setText(Lang.get("seccion", "socios"));
		((TextView) getView().findViewById(R.id.socios_tv_compartir)).setText(Lang.get("social", "tu_codigo"));

	}
	
	private void personalizarColores() {
		((TextView) getView().findViewById(R.id.socios_tv_num_socios)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.socios_tv_codigo_socio)).setTextColor(Functions.getColorPrincipalTeam());
		
		// The send button's background takes the team colour, while its text takes the contrast
		// colour, matching the selected-tab style.
		getView().findViewById(R.id.socios_tv_enviar_back).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView) getView().findViewById(R.id.socios_tv_enviar_inv)).setTextColor(Functions.getColorContrastePrincipalTeam());
		
		((ImageView) getView().findViewById(R.id.socios_rl_compartir_badge)).setColorFilter(Functions.getColorPrincipalTeam());
		
		// The decorative image URL is made from the CDN base, the image prefix and the franchise
		// id, so each franchise loads its own file.
		ImageDownloader.getInstance().setImageCache(
				Config.config_cdn_base_url + Config.img_prefix + ".fans_finger_foams_" + Config.id_franquicia + ".png",
				(android.widget.ImageView)getView().findViewById(R.id.socios_iv_manosbackground));
	}
	
	private void loadAd() {
		// The banner may be missing from the layout; in that case no ad is requested.
		FMBanner bannerView = (FMBanner) getView().findViewById(R.id.adview);
		if (bannerView == null) {
			return;
		}

		bannerView.loadAd(AdLocation.FRIENDS_FANS);
	}
	
	@Override
	public void onDestroyView() {
		// Drops the parsed prizes and the field reference. After the view is recreated, the prizes
		// tab shows no data until a new response has been parsed.
		premiosJSON = null;
		socios_et_cod = null;

		idr.updateFinanzas();
		super.onDestroyView();
	}
	
	/**
	 * Cached child views for one tab: its root for clicks, its label for text colour and its image
	 * for the background colour.
	 */
	private class TabHolder {
		public View view;
		public TextView name;
		public ImageView bg;
	}
}
