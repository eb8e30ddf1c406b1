/*
 * Shows the player's friends and their help requests in a two-tab fragment. onActivityCreated
 * binds the views and sets up the tabs, listeners, texts and colours, then loadStartingData asks
 * the server for pending requests and the invite reward, once the Facebook friend list is ready.
 * The reply fills peticionesFB, the shared list that PeticionesAdapter shows, the row clicks tick,
 * and getRecoger and getRecogerOtros read when the accept button posts the ticked requests.
 * setUpTab must fill the tabs array before anything calls updateTab or getTab. Most methods call
 * getView() without a null check, so they assume the fragment's view exists.
 */
package com.fennenex.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.data.AmigoFB;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.PeticionFB;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.data.promotions.PromotionItem;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.FacebookSocialAvatar;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its host interface miInterfaz, the server task ConnectToServerAsyncTask, receivedData, rError,
 * idr and procesarPartido all come from CommonFragment.
 */
public class Amigos extends CommonFragment{

	/**
	 * onDestroyView sets this to null and onActivityCreated recreates it, so it is only valid
	 * while a view exists.
	 */
	private SociosAdapter socadap;
	/**
	 * Indexed by Tabs.ordinal(); slots stay null until setUpTab runs for that tab.
	 */
	private final TabHolder[] tabs;
	private ListView lvPeticiones;
	private final PeticionesAdapter peticionesAdapter;
	/**
	 * Built only by updatePeticionesFB. PeticionesAdapter keeps its rows at the same indexes as
	 * this list, so row clicks can tick entries by position.
	 */
	private final ArrayList<PeticionFB> peticionesFB;
	/**
	 * Stays null until a server reply carries a reward object; showPremioInvitar then leaves the
	 * reward row with its layout defaults.
	 */
	PromotionItem premioInvitar;
	/**
	 * Must follow the order of the Tabs enum, because setUpTab looks up a tab's view by its
	 * ordinal.
	 */
	private int[] tabsIds={R.id.amigos_tab_friends, R.id.amigos_tab_requests};
	
	/**
	 * The adapters and the list are created here, before any view exists, so the final fields can
	 * be shared by the lifecycle callbacks and the listeners.
	 */
	public Amigos() {
		socadap = new SociosAdapter();
		tabs = new TabHolder[Tabs.values().length];
		peticionesAdapter = new PeticionesAdapter();
		peticionesFB = new ArrayList<PeticionFB>();
		premioInvitar = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.amigos, container, false);
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		// Step order matters: loadTabs fills the tabs array that loadListeners and
		// loadStartingData (through updateTabs) read, and ocultarPaneles hides both panels before
		// a tab shows its own.
		super.onActivityCreated(savedInstanceState);
		
		lvPeticiones = (ListView) getView().findViewById(R.id.amigos_peticiones_lv);
		lvPeticiones.setAdapter(peticionesAdapter);
		// Recreates the friends adapter when a previous onDestroyView cleared it and this instance
		// is getting a new view.
		if(socadap==null) socadap = new SociosAdapter();
		
		ocultarPaneles();
		loadTabs();
		loadListeners();
		loadTextos();
		loadBackground();
		personalizarColores();
		loadStartingData();
		loadAd();
	}
	
	private void loadAd(){
		// The ad loads only when both the view and the banner exist; otherwise the method returns
		// quietly.
		if (getView() == null) return;
		
		FMBanner fmBanner = (FMBanner)getView().findViewById(R.id.adview);
		
		if (fmBanner == null) return;
		
		fmBanner.loadAd(AdLocation.FANS);
	}

	@Override
	public void onResume (){
		// Picks the tab again on every resume, only when the isLoggedWith(2) check passes:
		// requests if the user has pending friend requests, friends otherwise. On first display
		// this can run before the server reply, so the request list may be empty until the reply
		// callback calls loadRequests or loadFriends again.
		super.onResume();
		if (Usuario.getInstance().getAccounts().isLoggedWith(2)){
			if(Usuario.getInstance().getNumSolicitudesAmigos() > 0)
				loadRequests();
			else loadFriends();
		}
	}
	
	public void loadStartingData (){
		// Without the account link there is no server request, so the requests list and the invite
		// reward stay unset.
		if(!Usuario.getInstance().getAccounts().isLoggedWith(2)){ //si no está conectado con FB, solo pedimos lista de amigos en el juego
			loadFriends();
			return;
		}
		
		// Wraps the server call so it can run at once or as the callback of the Facebook friend
		// fetch.
		Runnable r=new Runnable(){
			public void run(){
				Runnable r_afterConnect = new Runnable() {
					@Override
					public void run() {
						// Stops when ErrorManager flags the reply, which leaves the current list
						// and tab as they are.
						if (ErrorManager.getInstance().check(receivedData)) return;
						
						// The reply must hold Social.helps as an array and Social.reward as an
						// object. The requests are rebuilt before the tab is chosen, so
						// loadRequests shows fresh data.
						updatePeticionesFB(Data.getInstance(receivedData).getJSONObject("Social").getJSONArray("helps").toJSONArray());
						updatePremioInvitar(Data.getInstance(receivedData).getJSONObject("Social").getJSONObject("reward").toJSONObject());
						
						if(Usuario.getInstance().getNumSolicitudesAmigos() > 0){
							loadRequests();
						} else loadFriends();
					}
				};
				
				// The friend list goes to the server as a string, which is why it must be loaded
				// before this call. rError handles a failed connection and r_afterConnect handles
				// success.
				new ConnectToServerAsyncTask().execute(new Connect_Holder("Social/getHelps",
						"id_fb=" + Usuario.getInstance().getAccounts().getFBId() +
						"&lista_amigos=" + ConnectWithFacebook.getInstance().getFriendsAsString(),
						2, rError, r_afterConnect));
				
			}
		};
		
		//Si hay usuario de fb y aún no se tienen sus amigos, se piden antes de continuar
		if(ConnectWithFacebook.getInstance().getCurrentFBUser()!=null){
			// When the friends are not loaded yet, the fetch runs r when it finishes; otherwise r
			// runs at once.
			if(ConnectWithFacebook.getInstance().getFriends()==null){
				ConnectWithFacebook.getInstance().getFriendsFB(r);
			}
			else {
				r.run();
			}
		} else {
			// With no current Facebook user, r runs at once and sends whatever getFriendsAsString
			// returns.
			r.run();
		}
	}
	
	/**
	 * Must run before loadTabsListeners and updateTabs, which read the holders it stores.
	 */
	private void loadTabs(){
		setUpTab(Tabs.Friends);
		setUpTab(Tabs.Requests);
	}
	
	private void loadBackground(){
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.amigos_iv_background), BackgroundDownloader.Section.FriendsFans);
	}
	
	/**
	 * Exactly one tab is highlighted. For example, updateTabs(Requests) gives Friends the default
	 * background and text colours and gives Requests the team's main and contrast colours.
	 */
	private void updateTabs(Tabs tab){
		updateTab(Tabs.Friends, Tabs.Friends == tab);
		updateTab(Tabs.Requests, Tabs.Requests == tab);
	}
	
	private void updateTab(Tabs tab, boolean isSelected){
		TabHolder holder = tabs[tab.ordinal()];
		holder.bg.setBackgroundColor(isSelected ? Functions.getColorPrincipalTeam() : getResources().getColor(R.color.item_sel_franquicia_bg_default));
		holder.name.setTextColor(isSelected ? Functions.getColorContrastePrincipalTeam() : getResources().getColor(R.color.socios_unselected_text_color));
	}
	
	private void loadListeners(){
		// Tab listeners first, because they need the holders from loadTabs.
		loadTabsListeners();
		
		//Botón + que muestra el Alert para invitar a FB (si el usuario está conectado, invitamos luego en el alert; si no está conectado, nos piden que conectemos)
		getView().findViewById(R.id.amigos_tv_buscar_amigos_titulo).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// With the account linked, the invite alert opens. Otherwise a connect flow
				// starts, and its callback reloads the friends tab.
				if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
					showAlertInvitar();
				}
				else{
					Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, new Runnable(){
						@Override
						public void run() {
							loadFriends();
						}
					}, "");

				}
			}
		});
		
		//botón de aceptar peticiones de ayuda entre amigos
		getView().findViewById(R.id.amigos_peticiones_tv_aceptar_social).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Both payloads are built from the ticks stored in peticionesFB: received requests
				// go into a JSON array and collect requests into a comma list of ids.
				final JSONArray recoger_otros=getRecogerOtros();
				final String recoger=getRecoger();
				// With nothing ticked, no request is sent.
				if(recoger.length()==0 && recoger_otros.length()==0){
					return;
				}

				final Runnable r = new Runnable() {
					@Override
					public void run() {
						
						// The loop below runs only after a successful reply, so Facebook requests
						// are deleted only once the server has accepted them.
						if (ErrorManager.getInstance().check(receivedData)) return;
						
						//se borran de Facebook las peticiones ya procesadas y se recarga la lista
						for(int i=0; i<recoger_otros.length(); i++){
							// One id_fb_request may hold several comma-separated request ids; a
							// value with two ids gives two deleteRequest calls.
							String[] fb_requests=recoger_otros.optJSONObject(i).optString("id_fb_request").split(",");
							for(int j=0; j<fb_requests.length;j++){
								ConnectWithFacebook.getInstance().deleteRequest(fb_requests[j]);
							}
						}
						
						// The reply's list sits under Social.requests, not helps as in getHelps.
						// Rebuilding the list also clears every tick, because updatePeticionesFB
						// resets them to false.
						updatePeticionesFB(Data.getInstance(receivedData).getJSONObject("Social").getJSONArray("requests").toJSONArray());
						populateRequestList();
					}
				};
				// Each parameter is left out when empty. For example, ticked collect requests with
				// ids 5 and 9 and no ticked received ones send only id_fb plus "&recoger=5,9".
				new ConnectToServerAsyncTask().execute(new Connect_Holder("Social/processRequest", "id_fb="+Usuario.getInstance().getAccounts().getFBId()+
						(recoger_otros.length()==0?"":"&recoger_otros="+recoger_otros.toString())+
						(recoger.length()==0?"":"&recoger="+recoger.toString()), 2, rError, r));
			}
		});
		
		//botón de seleccionar todos los checkbox de las peticiones de ayuda entre amigos
		getView().findViewById(R.id.amigos_peticiones_tv_seleccionar_todos).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// selTodos changes only data, so notifyDataSetChanged is needed to redraw the tick
				// images.
				peticionesAdapter.selTodos();
				peticionesAdapter.notifyDataSetChanged();
			}
		});
	}

	protected void showAlertInvitar(){
		// Layer.inflar may return null; in that case no alert is shown.
		View alertInvitarFB = Layer.inflar(getActivity(), R.layout.inc_alerta_invitarfb, null, false);
		if(alertInvitarFB==null) return;
		// The layout id doubles as the view id, so removeLayerById can find this layer again from
		// either button.
		alertInvitarFB.setId(R.layout.inc_alerta_invitarfb);
		
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_cerrar)).setText(Lang.get("comun", "cerrar"));
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_titulo)).setText(Lang.get("socios", "invitar_tus_amigos"));
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_desc)).setText(Lang.get("social", "si_invitas"));
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_compartir_tv_details)).setText(Lang.get("social", "para_entregar_premio"));
		// Fills the "you get" row from premioInvitar, which the getHelps reply may have set.
		showPremioInvitar(alertInvitarFB);
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_tuamigo_label)).setText(Lang.get("social", "tu_amigo"));
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_tuamigo_value)).setText(Lang.get("oferta_principiante", "jugador_aleatorio"));
		
		alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_cerrar).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				miInterfaz.removeLayerById(R.layout.inc_alerta_invitarfb);
			}
		});
		
		alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_aceptar).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The layer is removed before the Facebook invite request starts, so the alert
				// does not stay on screen behind it.
				miInterfaz.removeLayerById(R.layout.inc_alerta_invitarfb);
				ConnectWithFacebook.getInstance().requestFan(Amigos.this, "");
			}
		});
		
		final View tv_deta = alertInvitarFB.findViewById(R.id.inc_alerta_invitar_rl_details);
		alertInvitarFB.findViewById(R.id.inc_alerta_invitar_iv_info).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only INVISIBLE switches to VISIBLE; any other state, GONE included, switches to
				// INVISIBLE.
				tv_deta.setVisibility((tv_deta.getVisibility()==View.INVISIBLE?View.VISIBLE:View.INVISIBLE));
			}
		});
		
		this.miInterfaz.setLayer(alertInvitarFB);
	}
	
	
	/**
	 * The label is set even when there is no reward. The image and amount change only for reward
	 * types 1 and 11; any other type keeps what the layout shows.
	 */
	private void showPremioInvitar(View alertInvitarFB){
		
		((TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_tu_label)).setText(Lang.get("social", "tu"));
		TextView inc_alerta_invitar_tv_tu_value = (TextView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_tv_tu_value);
		ImageView inc_alerta_invitar_iv_tu_img = (ImageView)alertInvitarFB.findViewById(R.id.inc_alerta_invitar_iv_tu_img);
		
		if(premioInvitar==null) return;
		switch(premioInvitar.getType()){
		case 1: //monedas
			inc_alerta_invitar_iv_tu_img.setImageResource(R.drawable.friends_prize_coins);
			// Type 1 shows its amount formatted by Functions.formatNumber with a leading "+ ".
			inc_alerta_invitar_tv_tu_value.setText("+ " + Functions.formatNumber(premioInvitar.getAmmount()));
			break;
		case 11: //jugador aleatorio
			inc_alerta_invitar_iv_tu_img.setImageResource(R.drawable.friends_prize_player);
			inc_alerta_invitar_tv_tu_value.setText(Lang.get("oferta_principiante", "jugador_aleatorio"));
			break;
		}
	}
	
	/**
	 * Returns an empty array, never null, when nothing qualifies. Each ticked received request
	 * becomes an object with user_id, tipo and id_fb_request. An item that throws is logged and
	 * skipped, and the rest are still sent.
	 */
	protected JSONArray getRecogerOtros(){
		JSONArray array=new JSONArray();
		if(peticionesFB == null || peticionesFB.size()==0) return array;
		for(PeticionFB peticion:peticionesFB){
			if(peticion.isTick() && peticion.getTipoPeticion()==PeticionFB.K_TIPO_PETICION_RECIBIDA){
				JSONObject obj=new JSONObject();
				try {
					obj.putOpt("user_id", peticion.getAmigo().getUser_id());
					obj.putOpt("tipo", peticion.getTipo());
					obj.putOpt("id_fb_request", peticion.getFb_request());
					array.put(obj);
				} catch (Exception e) {
					Functions.myLog("error", e.getMessage());
				}
			}
		}
					
		
		return array;
	}
	
	
	/**
	 * Returns the data of the first request that matches both the friend's user id and the request
	 * kind, in the same shape as getRecogerOtros, or null when nothing matches or the list is
	 * empty.
	 */
	private JSONObject getItemRecogerOtros(int userId, int id_tipo_peticion){
		if(peticionesFB == null || peticionesFB.size()==0) return null;
				
		for(int i=0; i<peticionesFB.size(); i++){
			if(peticionesFB.get(i).getAmigo().getUser_id()==userId && peticionesFB.get(i).getTipoPeticion()==id_tipo_peticion){
				JSONObject obj=new JSONObject();
				try {
					obj.putOpt("user_id", peticionesFB.get(i).getAmigo().getUser_id());
					obj.putOpt("tipo", peticionesFB.get(i).getTipo());
					obj.putOpt("id_fb_request", peticionesFB.get(i).getFb_request());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Joins the ids of the ticked collect requests with commas, in list order. For example, ticked
	 * ids 5 then 9 give "5,9". An empty string means none, and the accept button then leaves out
	 * the parameter.
	 */
	protected String getRecoger(){
		String string = "";
		if(peticionesFB == null || peticionesFB.size()==0) return string;

		boolean primero = true;
		for(PeticionFB peticion:peticionesFB){
			if(peticion.isTick() && peticion.getTipoPeticion() == PeticionFB.K_TIPO_PETICION_RECOGER){
				string += (primero?"":",");
				string += peticion.getId();
				primero = false;
			}
		}
		return string;
	}

	private void updatePremioInvitar(JSONObject jPremio){
		// A null reward keeps the previous premioInvitar instead of clearing it.
		if(jPremio!=null){
			premioInvitar = new PromotionItem(jPremio);
		}
	}

	/**
	 * Replaces the whole list. Received requests take the sender from id_usuario_solicitante, the
	 * Facebook request from "extra" and the item id from the JSON string in "peticion". Every
	 * other tipo_peticion is treated as a collect request, whose "peticion" string holds the
	 * friend, tipo and id_fb_request, while id and id_item come from the outer object. An entry
	 * whose friend isn't in ConnectWithFacebook's list is dropped.
	 */
	private void updatePeticionesFB(JSONArray array){
		peticionesFB.clear();
		for(int i=0; i<array.length(); i++){
			PeticionFB p = new PeticionFB();

			// peticion recibida
			if(array.optJSONObject(i).optInt("tipo_peticion") == PeticionFB.K_TIPO_PETICION_RECIBIDA){
				p.setAmigo(ConnectWithFacebook.getInstance().getFriendByID(array.optJSONObject(i).optString("id_usuario_solicitante")));
				if(p.getAmigo() != null){
					p.setTipo(array.optJSONObject(i).optInt("tipo"));
					p.setFb_request(array.optJSONObject(i).optString("extra"));
					// An unparsable "peticion" here only loses the item id; the request itself is
					// still kept.
					try{p.setItem_id(new JSONObject(array.optJSONObject(i).optString("peticion")).optInt("id_item"));}
					catch(org.json.JSONException e){Functions.myLog("errro", "No se ha podido obtener el id del item en una peticion de FB -> " + e.getMessage());}
				}
			}
			// peticion de recoger
			else{
				// If "peticion" isn't valid JSON, the exception is thrown before setAmigo, so the
				// friend stays null and the entry is dropped below.
				try{
					JSONObject jsonAmigoFB = new JSONObject(array.optJSONObject(i).optString("peticion"));

					p.setAmigo(ConnectWithFacebook.getInstance().getFriendByID(jsonAmigoFB.optJSONObject("amigo").optString("user_id")));
					if(p.getAmigo() !=null){
						p.setId(array.optJSONObject(i).optInt("id"));
						p.setTipo(jsonAmigoFB.optInt("tipo"));
						p.setFb_request(jsonAmigoFB.optString("id_fb_request"));
						p.setItem_id(array.optJSONObject(i).optInt("id_item"));
					}
				} catch(org.json.JSONException e) {Functions.myLog("error", "no se ha creado un amigoFB correctamente -> " + e.getMessage());}
			}
			
			// Only entries with a known friend get the shared fields and are added, always
			// unticked.
			if(p.getAmigo()!=null){
				p.setTiempo(array.optJSONObject(i).optString("tiempo"));
				p.setFecha(array.optJSONObject(i).optInt("fecha"));
				p.setTipoPeticion(array.optJSONObject(i).optInt("tipo_peticion"));
				p.setTick(false);
				peticionesFB.add(p);
			}
		}
	}
	
	private void populateRequestList(){
		// Returns when the view or the empty-list text is missing, for example when a server reply
		// arrives after the view has been destroyed.
		if(peticionesFB==null || this.getView() == null || this.getView().findViewById(R.id.amigos_peticiones_tv_sin_peticiones)==null){
			return;
		}
		// add() rebuilds the rows from peticionesFB. With no requests, the empty message shows and
		// the accept and select-all buttons hide.
		peticionesAdapter.add();
		peticionesAdapter.notifyDataSetChanged();
		this.getView().findViewById(R.id.amigos_peticiones_tv_sin_peticiones).setVisibility((peticionesFB == null || peticionesFB.size()==0)?View.VISIBLE:View.GONE);
		this.getView().findViewById(R.id.amigos_peticiones_ll_botones_social).setVisibility((peticionesFB == null || peticionesFB.size()==0)?View.GONE:View.VISIBLE);
	}
	
	private void loadTabsListeners(){
		// getTab returns null unless setUpTab has already run, so this must follow loadTabs.
		getTab(Tabs.Friends).view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){

				loadFriends();
			}
		});
		
		getTab(Tabs.Requests).view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				loadRequests();
			}
		});
	}
	
	/**
	 * Shows one of three states. With the account linked and at least one friend, the list shows.
	 * With the account linked and no friends, the invite text shows and the login row is hidden.
	 * Without the link, the connect prompt shows and the list hides.
	 */
	public void loadFriends(){
		updateTabs(Tabs.Friends);
		ocultarPaneles();
		showPanelListaAmigos();

		View listaAmigos = getView().findViewById(R.id.amigos_lv);
		View loginFacebook = getView().findViewById(R.id.amigos_ll_connect_facebook);
		
		if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
			if(ConnectWithFacebook.getInstance().getFriends()!=null && ConnectWithFacebook.getInstance().getFriends().size()>0){	
				listaAmigos.setVisibility(View.VISIBLE);
				loginFacebook.setVisibility(View.GONE);
				socadap.clear();
				// add() clears the list again before copying the current friends, so repeated
				// loads don't duplicate rows.
				socadap.add();
				((ListView)getView().findViewById(R.id.amigos_lv)).setAdapter(socadap);
				socadap.notifyDataSetChanged();
				((ListView)getView().findViewById(R.id.amigos_lv)).setOnScrollListener(null);
			}
			else{
				loadSinAmigosJugando();
				loginFacebook.setVisibility(View.VISIBLE);
			}
		}
		else{
			loadConectarFacebook();
			listaAmigos.setVisibility(View.GONE);
		}
	}
	
	private void loadRequests(){
		updateTabs(Tabs.Requests);
		ocultarPaneles();
		// The requests panel is shown before its contents are filled. Without the account link,
		// only the connect prompt shows and the accept buttons stay hidden.
		getView().findViewById(R.id.amigos_rl_peticiones).setVisibility(View.VISIBLE);
		
		View peticionesSocial = getView().findViewById(R.id.amigos_peticiones_ll_botones_social);
		
		if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
			populateRequestList();
		} else {
			loadConectarFacebook();
			peticionesSocial.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Finds the tab view through tabsIds by ordinal and stores its holder before setting the
	 * label, so later lookups through getTab succeed.
	 */
	private void setUpTab(Tabs tab){
		TabHolder holder = new TabHolder();
		holder.view = getView().findViewById(tabsIds[tab.ordinal()]);
		holder.name = (TextView)holder.view.findViewById(R.id.inc_socios_tab_tv_name);
		holder.bg = (ImageView)holder.view.findViewById(R.id.inc_socios_tab_iv_bg);
		this.tabs[tab.ordinal()] = holder;
		
		switch(tab){
		case Friends:
			holder.name.setText(Lang.get("socios", "tus_amigos"));
			break;
		case Requests:
			holder.name.setText(Lang.get("socios", "ayudas"));
			break;
		}
	}
	
	/**
	 * Sets a new click listener on every call. After a successful connect, its callback reloads
	 * the friends tab.
	 */
	private void loadConectarFacebook(){
		getView().findViewById(R.id.amigos_ll_connect_facebook).setVisibility(View.VISIBLE);
		((TextView) getView().findViewById(R.id.amigos_tv_texto_facebook)).setText(Lang.get("mi_cuenta", "vincula_facebook"));
		View btnLogin = getView().findViewById(R.id.amigos_tv_login_fb);
		btnLogin.setVisibility(View.VISIBLE);
		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, new Runnable(){
					@Override
					public void run(){
						loadFriends();
					}
				}, "");
			}
		});
	}
	
	private void loadSinAmigosJugando(){
		getView().findViewById(R.id.amigos_ll_connect_facebook).setVisibility(View.VISIBLE);
		((TextView) getView().findViewById(R.id.amigos_tv_texto_facebook)).setText(Lang.get("socios", "invita_facebook_recompensas"));
		// Reuses the Facebook box only for its message text and hides the login button row.
		getView().findViewById(R.id.amigos_rl_login_fb).setVisibility(View.GONE);
	}
	
	/**
	 * Callers hide both panels first and then show exactly one.
	 */
	private void ocultarPaneles(){
		getView().findViewById(R.id.amigos_rl_amigos).setVisibility(View.GONE);
		getView().findViewById(R.id.amigos_rl_peticiones).setVisibility(View.GONE);
	}
	
	private void showPanelListaAmigos(){
		getView().findViewById(R.id.amigos_rl_amigos).setVisibility(View.VISIBLE);
	}
	
	
	private void loadTextos(){
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("comun", "amigos"));
		((TextView)getView().findViewById(R.id.amigos_tv_buscar_amigos_titulo)).setText(Lang.get("socios", "buscar_mas_amigos"));
		
		((TextView)getView().findViewById(R.id.amigos_tv_login_fb)).setText(Lang.get("comun", "btn_login_facebook"));
		
		((TextView)getView().findViewById(R.id.amigos_peticiones_tv_sin_peticiones)).setText(Lang.get("social", "no_peticiones"));
		((TextView)getView().findViewById(R.id.amigos_peticiones_tv_aceptar_social)).setText(Lang.get(R.string.common_btnAccept));
		((TextView)getView().findViewById(R.id.amigos_peticiones_tv_seleccionar_todos)).setText(Lang.get("social", "seleccionar_todos"));
	}
	
	/**
	 * Only the select-all button gets the team colours; the tabs get theirs in updateTab.
	 */
	private void personalizarColores(){		
		//fondo del Botón seleccionar todos
		getView().findViewById(R.id.amigos_peticiones_iv_seleccionar_todos).setBackgroundColor(Functions.getColorPrincipalTeam());
		//Texto del Botón seleccionar todos
		((TextView)getView().findViewById(R.id.amigos_peticiones_tv_seleccionar_todos)).setTextColor(Functions.getColorContrastePrincipalTeam());
	}
	
	@Override
	public void onDestroyView(){
		// The adapter is dropped with the view; onActivityCreated builds a new one if the fragment
		// is shown again.
		if(socadap!=null)
			socadap = null;
		
		idr.updateFinanzas();
		
		super.onDestroyView();
	}
	
	private TabHolder getTab(Tabs tab){
		return tabs[tab.ordinal()];
	}
	
	/**
	 * Copies a snapshot of the Facebook friend list into plain holders. Rows report themselves as
	 * disabled, so all clicks go through listeners inside each row.
	 */
	private class SociosAdapter extends BaseAdapter{
		private final List<Holder> list;
		
		public SociosAdapter(){
			list = new ArrayList<Holder>();			
		}
		
		public void clear(){
			list.clear();
		}
		
		/**
		 * Makes a new snapshot of the friends on each call. A null friend list leaves the adapter
		 * empty.
		 */
		public void add(){
			clear();
			if(ConnectWithFacebook.getInstance().getFriends()!=null){
				for(AmigoFB amigo:ConnectWithFacebook.getInstance().getFriends()){
					Holder h=new Holder();
					h.id=amigo.getUser_id();
					h.id_fb=amigo.getFb_id();
					h.nombre=amigo.getNombre();
					h.server=amigo.getServer();
					h.nivel=amigo.getNivel();
					h.id_franquicia=amigo.getId_franquicia();
					h.victorias=amigo.getWins();
					h.derrotas=amigo.getLosses();
					h.planetId=amigo.getPlanetId();
					list.add(h);
				}
			}
		}
		
		public int getCount() {
			return list.size();
		}
		
		public Holder getItem(int position) {
			return list.get(position);
		}
		
		/**
		 * Ids are not used, so every row returns 0.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}
		
		@Override
		public boolean isEnabled(int position){
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//Creo los componentes gráficos del item
			final Holder h = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_socios, parent, false);
				
				holder = new ViewHolder();
				holder.item_socios_ll_contenedor = (LinearLayout) convertView.findViewById(R.id.item_socios_ll_contenedor);
				holder.item_socios_iv_color_franquicia = (ImageView) convertView.findViewById(R.id.item_socios_iv_color_franquicia);
				holder.item_socios_iv_shield = (ImageView) convertView.findViewById(R.id.item_socios_iv_shield);
				holder.item_socios_tv_nombre_usuario = (TextView) convertView.findViewById(R.id.item_socios_tv_nombre_usuario);
				holder.item_socios_tv_level = (TextView) convertView.findViewById(R.id.item_socios_tv_level);
				holder.item_socios_v_ver_ficha = convertView.findViewById(R.id.item_socios_v_ver_ficha);
				holder.socios_iv_fb_img = (FacebookSocialAvatar) convertView.findViewById(R.id.socios_iv_fb_img);
				holder.item_socios_tv_stats_label = (TextView) convertView.findViewById(R.id.item_socios_tv_stats_label);
				holder.item_socios_tv_stats = (TextView) convertView.findViewById(R.id.item_socios_tv_stats);
				holder.item_rival_tv_play = (TextView) convertView.findViewById(R.id.item_rival_tv_play);
				holder.item_rival_tv_coste = (TextView) convertView.findViewById(R.id.item_rival_tv_coste);
				
				holder.ll_reto = convertView.findViewById(R.id.item_socios_ll_retar);
				holder.item_rival_iv_arrow = (ImageView) convertView.findViewById(R.id.item_rival_iv_arrow);
				holder.planetView = (PlanetView)convertView.findViewById(R.id.item_socios_planetview);
				convertView.setTag(holder);
			}else{				
				holder = (ViewHolder) convertView.getTag();
			}
			
			//Click en ver ficha
			holder.item_socios_v_ver_ficha.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The row and the team-sheet view both open the same FichaEquipo for the
					// friend's team id, user id and server.
					FichaEquipo fe = new FichaEquipo(true,h.id_franquicia,h.id,h.server);
					miInterfaz.cambiarDeFragment(fe);
				}						
			});
			
			//Comportamiento específico para player touch
			holder.item_socios_ll_contenedor.setOnTouchListener(new DarkOnTouchListener());
			
			//Click en el item 
			holder.item_socios_ll_contenedor.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					FichaEquipo fe = new FichaEquipo(true,h.id_franquicia,h.id,h.server);
					miInterfaz.cambiarDeFragment(fe);
				}	
			});
			
			//Datos	
			holder.item_socios_tv_level.setText(Lang.get("comun", "nivel") + " " + h.nivel);
			holder.item_socios_tv_nombre_usuario.setText(h.nombre.toUpperCase());
			
			//Degradado e imagen
			
			
			holder.item_rival_iv_arrow.setColorFilter(Functions.getColorPrincipalTeam(h.id_franquicia));
			
			Drawable bg = getResources().getDrawable(R.drawable.matches_bar_back);
			// mutate() gives this drawable its own state, so the team-colour filter doesn't tint
			// other drawables loaded from the same resource.
			bg.mutate().setColorFilter(Functions.getColorPrincipalTeam(h.id_franquicia),PorterDuff.Mode.SRC_ATOP);
			Drawable effects = getResources().getDrawable(R.drawable.matches_bar_effects);
			Drawable[] drawables = {bg,effects};
			LayerDrawable layerList = new LayerDrawable(drawables);
			holder.item_socios_iv_color_franquicia.setImageDrawable(layerList);
			
			ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(holder.item_socios_iv_shield, h.id_franquicia);

			holder.socios_iv_fb_img.setAlpha(0);
			holder.socios_iv_fb_img.setBorderWidth(0);
			// Loads the friend's Facebook profile picture by id_fb through the shared image cache.
			ImageDownloader.getInstance().setImageCache("https://graph.facebook.com/"+h.id_fb+"/picture?redirect=true&height=256&width=256", holder.socios_iv_fb_img);
			
			//Stats
			holder.item_socios_tv_stats.setText(h.victorias+"/"+h.derrotas);
			holder.item_socios_tv_stats.setTextColor(Functions.getColorPrincipalTeam(h.id_franquicia));
			holder.item_socios_tv_stats_label.setText(Lang.get("socios", "victorias_derrotas"));
			
			holder.item_rival_tv_play.setText(Lang.get("comun", "btn_login_anonimo"));
			// The play button shows the energy cost of a challenge from Config.
			holder.item_rival_tv_coste.setText(Functions.formatNumber(Config.config_coste_reto_energia));
			
			holder.ll_reto.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Starts a match through procesarPartido with the friend's user id and server.
					procesarPartido(h.id,h.server);
				}
			});
			
			holder.planetView.loadPlanetImage(h.planetId);
			
			// Runs on every bind, so rows recycled while scrolling animate in again.
			amigoEnterAnim(convertView);			
			
			return convertView;
		}
		
		private class ViewHolder{
			LinearLayout item_socios_ll_contenedor;
			ImageView item_socios_iv_color_franquicia;
			ImageView item_socios_iv_shield;
			TextView item_socios_tv_nombre_usuario;
			TextView item_socios_tv_level;
			FacebookSocialAvatar socios_iv_fb_img;
			TextView item_socios_tv_stats;
			View item_socios_v_ver_ficha;
			TextView item_socios_tv_stats_label;
			TextView item_rival_tv_play;
			TextView item_rival_tv_coste;
			ImageView item_rival_iv_arrow;
			View ll_reto;
			PlanetView planetView;
		}
		
		/**
		 * Holds the fields copied from AmigoFB in add; data is never set there.
		 */
		private class Holder{
				int id;
				int server;
				String id_fb;
				String nombre;
				int nivel;
				int id_franquicia;
				int victorias;
				int derrotas;
				Rival data;
				int planetId;
		}
		
		/**
		 * Over the default animator duration, the row grows from 80% to full size and fades in
		 * from transparent while all three animators run together.
		 */
		private void amigoEnterAnim(View view){
			AnimatorSet listLayoutAnimation = new AnimatorSet();
			Animator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.8f,1f);
			Animator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.8f,1f);
			Animator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f,1f,1f);
			
			listLayoutAnimation.playTogether(scaleXAnim,scaleYAnim,alphaAnim);
			listLayoutAnimation.start();
		}
	}
	
	/**
	 * Its rows line up by index with peticionesFB. Each tick is stored both in the row holder, for
	 * drawing, and in the PeticionFB, which getRecoger and getRecogerOtros read.
	 */
	private class PeticionesAdapter extends BaseAdapter{
		private final List<Holder> list;
		
		public PeticionesAdapter(){
			list = new ArrayList<Holder>();
		}
		
		public void clear(){
			list.clear();
		}
		
		/**
		 * Text keys are built from the request type. For example, a received request of tipo 3
		 * uses "msj_recibido_3", with "$$$" replaced by the friend's name. getAmigo() is never
		 * null here, because updatePeticionesFB drops entries without a friend.
		 */
		public void add(){
			clear();
			for(int i=0; i<peticionesFB.size(); i++){
				PeticionFB peticion = peticionesFB.get(i);
				Holder h=new Holder();
				if(peticion.getTipoPeticion()==PeticionFB.K_TIPO_PETICION_RECIBIDA){
					h.titulo = Lang.get("social", "msj_tit_recibido");
					h.desc=Lang.get("social", "msj_recibido_"+peticion.getTipo()).replace("$$$", peticion.getAmigo().getNombre());
				}
				else{
					h.titulo = Lang.get("social", "msj_tit_recoger");
					h.desc=Lang.get("social", "msj_recoger_"+peticion.getTipo()).replace("$$$", peticion.getAmigo().getNombre());
				}
				h.id=peticion.getId();
				h.id_usu=peticion.getAmigo().getUser_id();
				h.id_fb=peticion.getAmigo().getFb_id();
				h.fecha=peticion.getTiempo();
				h.tipo=peticion.getTipo();
				h.id_franquicia=peticion.getAmigo().getId_franquicia();
				h.tipo_peticion=peticion.getTipoPeticion();
				h.tick=false;
				list.add(h);
			}
		}
		
		public int getCount() {
			return list.size();
		}

		public Holder getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final Holder h = list.get(pos);
			ViewHolder holder;
			if( convertView == null ){
				convertView = LayoutInflater.from(getActivity()).inflate( R.layout.item_amigos, parent, false );
				holder = new ViewHolder();
				holder.item_amigos_iv_tick = (ImageView) convertView.findViewById(R.id.item_amigos_iv_tick);
				holder.item_amigos_iv_img_tint = (ImageView) convertView.findViewById(R.id.item_amigos_iv_img_tint);
				holder.item_amigos_iv_img = (ImageView) convertView.findViewById(R.id.item_amigos_iv_img);
				holder.item_amigos_iv_img_barra = (ImageView) convertView.findViewById(R.id.item_amigos_iv_img_barra);
				holder.item_amigos_tv_desc = (TextView) convertView.findViewById(R.id.item_amigos_tv_desc);
				holder.item_amigos_tv_hace = (TextView) convertView.findViewById(R.id.item_amigos_tv_hace);
				holder.item_amigos_tv_titulo = (TextView) convertView.findViewById(R.id.item_amigos_tv_titulo);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The tick and tint visibility is set on every bind, so a recycled row doesn't keep
			// the previous row's state.
			if(h.tick){
				holder.item_amigos_iv_tick.setVisibility(View.VISIBLE);
				holder.item_amigos_iv_img_tint.setVisibility(View.VISIBLE);
			}
			else{
				holder.item_amigos_iv_tick.setVisibility(View.GONE);
				holder.item_amigos_iv_img_tint.setVisibility(View.GONE);
			}
			
			final ViewHolder vh = holder;
			// Toggles the tick in three places (the images, peticionesFB and the holder) so the
			// display, the saved state and the accept payload agree.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					if(!h.tick){ //estaba sin tic y pasa a marcarse
						vh.item_amigos_iv_tick.setVisibility(View.VISIBLE);
						vh.item_amigos_iv_img_tint.setVisibility(View.VISIBLE);
						peticionesFB.get(pos).setTick(true);
						h.tick=true;
					}
					else{
						vh.item_amigos_iv_tick.setVisibility(View.GONE);
						vh.item_amigos_iv_img_tint.setVisibility(View.GONE);
						peticionesFB.get(pos).setTick(false);
						h.tick=false;
					}
				}
			});

			holder.item_amigos_tv_hace.setText(h.fecha);
			holder.item_amigos_tv_titulo.setText(h.titulo);
			holder.item_amigos_tv_desc.setText(h.desc);
			ImageDownloader.getInstance().setImageCache("https://graph.facebook.com/"+h.id_fb+"/picture?redirect=true&height=256&width=256", holder.item_amigos_iv_img);
			holder.item_amigos_iv_img_barra.setColorFilter(Functions.getColorPrincipalTeam(h.id_franquicia));
			holder.item_amigos_iv_img_tint.setColorFilter(Functions.getColorPrincipalTeam());
			return convertView;
		}
		
		/**
		 * Ticks every request in both lists and changes no views; the caller must call
		 * notifyDataSetChanged to redraw. It indexes list by peticionesFB's size, so the two must
		 * have the same length.
		 */
		public void selTodos(){
			for(int i=0; i<peticionesFB.size(); i++){
				list.get(i).tick=true;
				peticionesFB.get(i).setTick(true);
			}
		}
		
		private class ViewHolder{
			ImageView item_amigos_iv_tick;
			ImageView item_amigos_iv_img_tint;
			ImageView item_amigos_iv_img;
			ImageView item_amigos_iv_img_barra;
			TextView item_amigos_tv_desc;
			TextView item_amigos_tv_hace;
			TextView item_amigos_tv_titulo;
		}
		
		public class Holder{
			String desc;
			String fecha;
			String titulo;
			String id_fb;
			int id;
			int id_usu;
			int id_franquicia;
			boolean tick;
			int tipo;
			int tipo_peticion;
		}
	}
	
	/**
	 * One holder per tab, stored by setUpTab and recoloured by updateTab.
	 */
	private class TabHolder{
		public ImageView bg;
		public TextView name;
		public View view;
	}
	
	/**
	 * The declared order sets the ordinals that index tabs and tabsIds.
	 */
	private enum Tabs{
		Friends, Requests
	}
		
}
