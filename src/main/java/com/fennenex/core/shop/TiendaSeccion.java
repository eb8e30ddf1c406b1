/*
 * Shows one section of the shop as a two-column grid of items and handles buying them.
 * onActivityCreated reads the section's JSON array from Tienda.shopData into listaCompleta, either
 * sorted or, for slots, built from one prototype. filter() then copies the items through the
 * position filters into the adapter's own list. A one-second Timer counts down limited items: it
 * refreshes the visible countdowns, and when one reaches zero it runs Tienda.mUpdateRunnable and
 * finishes the fragment. Tapping a price opens another screen, shows a not-enough-money error, or
 * asks for confirmation and posts Shop/buyItem, whose reply replaces Tienda.shopData, reloads the
 * grid and may show a purchase summary.
 */
package com.fennenex.core.shop;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.appsflyer.AppsFlyerImp;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.locker.Locker;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.animations.Flip3dAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The value in actual chooses every section-dependent behaviour, so it must hold one of the
 * Tienda.K_* section constants before onActivityCreated runs.
 */
public class TiendaSeccion extends CommonFragment
{
	/**
	 * These colour strings go to Color.parseColor. NEGRO is the title colour on the coins, energy
	 * and slots headers; VERDE and ROJO colour the "after" value in the purchase summary when it
	 * rose or fell.
	 */
	public final static String ROJO = "#d83054";
	public final static String VERDE = "#3dc1a6";
	public final static String NEGRO = "#2f2f2f";
	
	/**
	 * The adapter is created once in the constructor and kept for the fragment's lifetime, so
	 * loadListado and the filter buttons can refill it before and after the RecyclerView is
	 * attached.
	 */
	private final TiendaAdapter tiendaAdapter;
	/**
	 * setTimers creates the timer and onDestroyView cancels it and sets it to null.
	 */
	private Timer timer;
	
	/**
	 * Indexes into filterState. add() pairs them with Equipamiento positions: K_GUARD with
	 * posicion 1, K_FORWARD with 2, K_CENTER with 3.
	 */
	final int K_GUARD = 0;
	final int K_FORWARD = 1;
	final int K_CENTER = 2;
	
	final int TIPO_PASARELA = 0;

	/**
	 * Compared with Equipamiento.getOp() for items whose currency is 0, to choose which screen the
	 * price button opens. OP_GOTOLOCKER also relabels that button.
	 */
	protected final String OP_GOTOLOCKER = "ir_a_comprar_camisetas";
	protected final String OP_GOTOCOINS = "ir_a_comprar_escudos";
	
	/**
	 * All three filters start on, so every position is listed at first. Each filter button flips
	 * one entry, and only the K_EQUIP section reads them.
	 */
	private boolean[] filterState = new boolean[] {true, true, true};
	/**
	 * The unfiltered items of the section. add() builds the adapter's list from it, and
	 * decrementarContadores counts down from it, so items hidden by a filter still tick.
	 * onDestroyView sets it to null and loadListado recreates it.
	 */
	private List<Equipamiento> listaCompleta = new ArrayList<>();
	/**
	 * setHeader sets this only for K_EQUIP, K_LOCKER and K_SLOTS. When it stays null or empty,
	 * standard cells hide their subtitle.
	 */
	private String subtitulo;
	/**
	 * The section being shown. It is compared with the Tienda.K_* constants for the header, the
	 * JSON key, filtering, the locked-cell text and analytics.
	 */
	protected int actual;
	
	
	/**
	 * Leaves actual at 0 unless a subclass assigns it before onActivityCreated.
	 */
	protected TiendaSeccion(){
		tiendaAdapter = new TiendaAdapter();
	}
	
	/**
	 * Stores the section that all later loading and rendering is keyed on.
	 */
	public TiendaSeccion(int section)
	{
		tiendaAdapter = new TiendaAdapter();
		this.actual = section;
	}
	
	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState) 
	{ 
		// attachToRoot is false because the fragment machinery attaches the returned view itself.
		return layoutinflater.inflate(R.layout.tienda_seccion, viewgroup, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Without a view there is nothing to fill, so the fragment ends itself.
		View v = getView();
		if(v==null)
		{
			miInterfaz.finishFragment();
			return;
		}
		
		// loadListado fills the adapter before the RecyclerView is attached, so the grid shows the
		// items on its first layout. The timer starts only after listaCompleta is loaded, because
		// its first tick has no delay. setHeader can run last because cells are bound in a later
		// layout pass, by which time subtitulo is set.
		loadListado();

		loadReciclerView(v);

		setTimers();
		
		setListeners(v);
		
		setHeader(v);
	}
	
	@Override
	public void onDestroyView() 
	{
		// decrementarContadores checks for a null listaCompleta, so a tick that was already posted
		// to the UI thread before the cancel finds nothing to count.
		listaCompleta.clear();
		listaCompleta = null;

		if(timer!=null)
		{
			timer.cancel();
			timer = null;		
		}
		
		super.onDestroyView();
	}
	
	/**
	 * Two columns. setHasFixedSize(false) lets the grid resize when the filters change its item
	 * count.
	 */
	protected void loadReciclerView(View v){
		RecyclerView recyclerView =  (RecyclerView) v.findViewById(R.id.tienda_seccion_gv);
		recyclerView.setHasFixedSize(false);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);	
		recyclerView.setAdapter(tiendaAdapter);
	}
	
	/**
	 * Schedules a tick every 1000 ms, with the first one at once. Each tick subtracts one second
	 * from each running limited countdown.
	 */
	protected void setTimers()
	{
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public synchronized void run() {
            	// TimerTask runs on the Timer's own background thread, and updateTimers touches
            	// views, so the work is handed to the UI thread.
            	miInterfaz.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updateTimers();
					}
            	});
            }
        }, 0,1000);
	}
	/**
	 * decrementarContadores has already run Tienda.mUpdateRunnable when it returns true, and the
	 * fragment is then closed instead of refreshed. Otherwise only the countdown text in the
	 * visible cells is redrawn.
	 */
	protected void updateTimers(){
		if(getView()!=null)
		{
			if(tiendaAdapter.decrementarContadores(Tienda.mUpdateRunnable))
				miInterfaz.finishFragment();
			else
				tiendaAdapter.updateContadoresUI((RecyclerView)getView().findViewById(R.id.tienda_seccion_gv));
		}
	}
	
	/**
	 * Sets the title, header image and close icon for each section. Light headers (coins, energy,
	 * slots) get a NEGRO title and the performance_close icon; the others get close_white. A
	 * section that matches no case keeps the layout defaults. The cases that set subtitulo decide
	 * what standard cells show under their title.
	 */
	protected void setHeader(View view)
	{
		TextView tvTitle = ((TextView)view.findViewById(R.id.tienda_seccion_tv_title));
		ImageView ivHeader = (ImageView)view.findViewById(R.id.tienda_seccion_header);
		ImageView ivClose = (ImageView)view.findViewById(R.id.tienda_seccion_close);
		
		switch(actual)
		{
			case Tienda.K_COINS:
					tvTitle.setText(Lang.get(R.string.common_coins));
					tvTitle.setTextColor(Color.parseColor(NEGRO));
					((ImageView)view.findViewById(R.id.tienda_seccion_header)).setImageResource(R.drawable.shop_header_coins);
					ivClose.setImageResource(R.drawable.performance_close);
				break;
			case Tienda.K_EQUIP:
					tvTitle.setText(Lang.get(R.string.common_powerUp));
					ivHeader.setImageResource(R.drawable.shop_header_power_ups);
					ivClose.setImageResource(R.drawable.close_white);
					subtitulo = Lang.get(R.string.common_powerUp);
				break;
			case Tienda.K_CASH:
					tvTitle.setText(Lang.get(R.string.common_cash));
					ivHeader.setImageResource(R.drawable.shop_header_cash);
					ivClose.setImageResource(R.drawable.close_white);
				break;
			case Tienda.K_ENERGY:
					tvTitle.setText(Lang.get(R.string.common_energia));
					tvTitle.setTextColor(Color.parseColor(NEGRO));
					ivHeader.setImageResource(R.drawable.shop_header_energy);
					ivClose.setImageResource(R.drawable.performance_close);
				break;
			case Tienda.K_LOCKER:
					tvTitle.setText(Lang.get(R.string.section_vestuario));
					ivHeader.setImageResource(R.drawable.shop_header_locker_room);
					ivClose.setImageResource(R.drawable.close_white);
					subtitulo = "JERSEY";
				break;
			case Tienda.K_SLOTS:
					tvTitle.setText("SLOTS");
					tvTitle.setTextColor(Color.parseColor(NEGRO));
					((ImageView)view.findViewById(R.id.tienda_seccion_header)).setImageResource(R.drawable.shop_header_slots);
					ivClose.setImageResource(R.drawable.performance_close);
					subtitulo = Lang.get("tienda", "en_tu_plantilla");
				break;
		}
		
		// Config del header
		view.findViewById(R.id.tienda_seccion_rl_filtros_equipamientos).setVisibility((actual == Tienda.K_EQUIP) ? View.VISIBLE : View.GONE);
		
		// Transparentar la barra de abajo de la cabecera
		view.findViewById(R.id.cabecera_02_iv_background_fila2).setVisibility(View.GONE);
		// The lower row of the shared header is hidden along with its background.
		view.findViewById(R.id.cabecera_02_ll_down).setVisibility(View.GONE);
	}
	
	/**
	 * The three filter buttons are wired in every section, but their container is visible only for
	 * K_EQUIP, as set in setHeader.
	 */
	protected void setListeners(View v)
	{
		v.findViewById(R.id.tienda_seccion_filtro_guard).setOnClickListener(getFilterClickListener(K_GUARD));
		v.findViewById(R.id.tienda_seccion_filtro_forward).setOnClickListener(getFilterClickListener(K_FORWARD));
		v.findViewById(R.id.tienda_seccion_filtro_center).setOnClickListener(getFilterClickListener(K_CENTER));
		
		v.findViewById(R.id.tienda_seccion_close).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				close();
			}
		});
	}
	
	/**
	 * Each listener captures its own index. For example, tapping the guard button turns
	 * {true,true,true} into {false,true,true}, and filter() then drops the posicion 1 items while
	 * keeping posicion 0.
	 */
	private View.OnClickListener getFilterClickListener(final int type)
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View vv) 
			{
				filterState[type] = !filterState[type];
				filter();
			}
		};
	}
	/**
	 * Redraws the button states, rebuilds the adapter list from listaCompleta, and scrolls back to
	 * the top so the user sees the start of the new list.
	 */
	private void filter()
	{
		View v = getView();
		if(getView() != null)
		{
			markSelectedFilter();
			populateList();
			
			((RecyclerView) v.findViewById(R.id.tienda_seccion_gv)).smoothScrollToPosition(0);
		}
	}
	
	/**
	 * Each button shows its on or off drawable to match its filterState entry.
	 */
	private void markSelectedFilter()
	{
		View v = getView();
		if(v != null)
		{
			((ImageView)v.findViewById(R.id.tienda_seccion_filtro_guard)).setImageResource(filterState[K_GUARD] ? R.drawable.free_agents_guard_btn_on : R.drawable.free_agents_guard_btn_off);
			((ImageView)v.findViewById(R.id.tienda_seccion_filtro_forward)).setImageResource(filterState[K_FORWARD] ? R.drawable.free_agents_forward_btn_on : R.drawable.free_agents_forward_btn_off);
			((ImageView)v.findViewById(R.id.tienda_seccion_filtro_center)).setImageResource(filterState[K_CENTER] ? R.drawable.free_agents_center_btn_on : R.drawable.free_agents_center_btn_off);
		}
	}
	
	/**
	 * Removes the parent shop layer, found by its safe layout id, and then ends this fragment. The
	 * locker shortcut calls this before it opens Locker.
	 */
	protected void close()
	{
		miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda));
		miInterfaz.finishFragment();
	}
	
	/**
	 * add() returns before clearing when listaCompleta is empty, which is why loadListado empties
	 * the adapter itself. notifyDataSetChanged then rebinds every visible cell.
	 */
	private void populateList()
	{
		tiendaAdapter.add();
		tiendaAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Resets both lists and loads the array stored under this section's key in Tienda.shopData.
	 * The purchase callback calls it again after replacing shopData. When the key is absent, the
	 * array is null and both loaders leave the grid empty.
	 */
	protected synchronized void loadListado()
	{
		if(listaCompleta == null){
			listaCompleta = new ArrayList<Equipamiento>();
		}else{
			listaCompleta.clear();
		}
		
		if(tiendaAdapter!= null)
			tiendaAdapter.clear();
		
		// The slots section does not list its JSON elements one by one; loadSlots builds its cells
		// from the first element.
		if(actual == Tienda.K_SLOTS)
			loadSlots(Tienda.shopData.optJSONArray(getCadenaSeccion()));
		else
			loadElements(Tienda.shopData.optJSONArray(getCadenaSeccion()));
		
	}
	
	/**
	 * Builds one Equipamiento per JSON object, sorts them with ComparadorEquipamientos, and pushes
	 * them to the adapter through filter(). Nothing is loaded while the fragment has no view.
	 */
	private synchronized void loadElements(JSONArray elementos)
	{
		Equipamiento e;
		
		if(elementos != null && getView() != null){
			for(int i = 0; i < elementos.length(); i++)
			{
				e = new Equipamiento(elementos.optJSONObject(i));
				listaCompleta.add(e);
			}
			Collections.sort(listaCompleta, new Equipamiento.ComparadorEquipamientos());

			filter();
		}
	}
	
	/**
	 * Builds one cell per slot number from min to max inclusive. For example, with
	 * getMax_jugadores_plantilla 12 and max_allow 15, it creates SLOT 13, 14 and 15. Only SLOT 13
	 * is unlocked, and SLOT 14 requires slot 13. When there is no prototype, max is 0, so the loop
	 * does not run.
	 */
	private synchronized void loadSlots(JSONArray elementos)
	{
		
		Equipamiento e;
		
		if(elementos != null && getView() != null){
			JSONObject prototype = elementos.optJSONObject(0);
			int min = Usuario.getInstance().getMax_jugadores_plantilla() + 1;
			int max = prototype == null ? 0 : prototype.optInt("max_allow");
			
			// Every cell is built from the same first JSON object, so cost, currency and image are
			// shared; only the name, lock and required slot differ.
			for(int i = min; i <= max; i++){
				e = new Equipamiento(elementos.optJSONObject(0));
				e.setNombre("SLOT "+i);
				e.setBloqueado(i > min);
				// The required slot is the previous number, shown by setStandardViewHolder as
				// "requiere SLOT <n>".
				e.setMin_Slot(i-1);
				listaCompleta.add(e);
			}

			filter();
		}
	}
	
	/**
	 * Turns two views as one card. If vorigen_o is visible it rotates from 0 to -90 degrees, and
	 * then vdestino_o rotates from 90 back to 0. Otherwise the roles swap and the angles change
	 * sign, so the card turns the other way. Each half lasts 300 ms, for 600 ms in all.
	 */
	protected void flipViews(final View vorigen_o, final View vdestino_o)
	{
		boolean izquierda = vorigen_o.getVisibility() == View.VISIBLE ? true : false;
		
		int angulo_a = izquierda ? 0 : 0,
			angulo_b = izquierda ? -90 : 90, 
			angulo_a2 = izquierda ? 90 : -90;
		
		final View vorigen = izquierda ? vorigen_o : vdestino_o;
		final View vdestino = izquierda ? vdestino_o : vorigen_o;
		final int inicioAnimacion2 = angulo_a2;
		final int inicioAnimacion1 = angulo_a;
		final int finAnimacion1 = angulo_b;
		
		// The pivot is read after a post so that the view has been measured and its width and
		// height are not zero.
		vorigen.post(new Runnable() 
		{
			public void run() 
			{
				// Find the center of the container
				final float x = vorigen.getWidth() / 2.0f;
				final float y = vorigen.getHeight() / 2.0f;
				
				// Construct and run the first half of the flip
				Flip3dAnimation r = new Flip3dAnimation(inicioAnimacion1, finAnimacion1, x, y, true);
				// The first half runs for 300 ms at constant speed. When it ends, the visibilities
				// swap, so the second view appears edge-on.
				r.setDuration(300);
				r.setInterpolator(new LinearInterpolator());
				r.setAnimationListener(new Animation.AnimationListener() 
				{
					
					@Override public void onAnimationStart(Animation animation) {}
					@Override public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						/* Start the second half of the animation and
						 * make sure to make the container visible */
						vorigen.setVisibility(View.GONE);
						vdestino.setVisibility(View.VISIBLE);
					
						// Second half of the animation
						Flip3dAnimation r = new Flip3dAnimation(inicioAnimacion2, 0, x, y, true);
						// setFillAfter keeps the view at 0 degrees once this half finishes.
						r.setDuration(300);
						r.setInterpolator(new LinearInterpolator());
						r.setFillAfter(true);
						vdestino.startAnimation(r);
					}
				});
				
				// Animation start
				vorigen.startAnimation(r);
			}
		});
	}
	
	protected void comprarItem(final Equipamiento e)
	{
		final String title = "";
		
		// The message template depends on the section. Its placeholders receive the item name, the
		// formatted cost and the currency word, which is escudos for currency 1 and cash
		// otherwise.
		final String msg = Functions.replaceText(	Lang.get("tienda", actual == Tienda.K_EQUIP ? "aviso_equipamiento" : "aviso_general"), 
													e.getNombre(), Functions.formatearNumero(e.getCoste()), Lang.get("comun",e.getCurrency() == 1? "escudos" : "cash"));

		View v = Dialogs.createViewConfirm(miInterfaz, title, msg, 0, 0, 0, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The confirm dialog is removed before the request starts. rBuy runs once the
				// server reply is in receivedData.
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
				Runnable rBuy = new Runnable() 
				{
					@Override
					public void run() 
					{
						// When ErrorManager.check flags the reply, receivedData goes back to
						// lastReceivedData and no shop state is refreshed.
						if(ErrorManager.getInstance().check(receivedData))
							receivedData = lastReceivedData;
						else
						{
							// Currency 1 logs coins and currency 2 logs cash. The event id depends
							// on whether this is the K_EQUIP section, and the cost is sent as a
							// float.
							if(Config.config_gameanalytics_abierto){
								if(e.getCurrency() == 1){
									if(TiendaSeccion.this.actual != Tienda.K_EQUIP){
										GameAnalytics.addDesignEventWithEventId("CoinsGastadas:TiendaGeneral", e.getCoste()*1f);
									}else{
										GameAnalytics.addDesignEventWithEventId("CoinsGastadas:Equipamiento", e.getCoste()*1f);
									}
								}else if(e.getCurrency() == 2){
									if(TiendaSeccion.this.actual != Tienda.K_EQUIP){
										GameAnalytics.addDesignEventWithEventId("CashGastado:TiendaGeneral", e.getCoste()*1f);
									}else{
										GameAnalytics.addDesignEventWithEventId("CashGastado:Equipamiento", e.getCoste()*1f);
									}
								}
							}
							
							// AppsFlyer and Tapjoy events are sent only for K_EQUIP purchases.
							if(TiendaSeccion.this.actual == Tienda.K_EQUIP){
								AppsFlyerImp.getInstance().trackEvent(miInterfaz, "powerup_bought");
								((MainActivity)getActivity()).getMainAds().sendTapjoyEvent(miInterfaz, "powerup_bought");
							}
							// shopData must be replaced before loadListado, which reads from it.
							// loadMensajeCompra then reads the same reply's Shop.mensaje for the
							// summary popup.
							Tienda.shopData = receivedData.optJSONObject("Shop");
							loadListado();
							
							loadMensajeCompra();
							
							populateList();
						}
					}
				};
				
				// The query has the form "id=<id>&type=<key>". For example, item 7 in K_EQUIP
				// sends "id=7&type=boosters".
				ConnectToServerAsyncTask buyAT = new ConnectToServerAsyncTask();
		    	buyAT.execute(new Connect_Holder("Shop/buyItem", "id="+e.getId()+"&type="+getCadenaSeccion(), 2, null, rBuy));
			}
		}, 
		new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		});
		
		((TextView)v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView)v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get("comun", "no"));
		
		miInterfaz.setLayer(v);
	}
	
	/**
	 * Maps the section to the key used both to look up Tienda.shopData and as the buyItem type.
	 * Sections without a case, such as K_COINS and K_CASH, return null.
	 */
	private String getCadenaSeccion()
	{
		String s = null;
		switch(actual){
			case Tienda.K_EQUIP: s="boosters"; break;
			case Tienda.K_ENERGY: s="energies"; break;
			case Tienda.K_LOCKER: s="jerseys"; break;
			case Tienda.K_SLOTS: s="slotsextra"; break;
		}
		return s;
	}
	
	/**
	 * Holds the filtered list that is shown, which is separate from listaCompleta. It uses a
	 * limited or a standard cell layout per item, based on isLimitado.
	 */
	private class TiendaAdapter extends RecyclerView.Adapter{
				
		/**
		 * Caches the views of the limited cell. Its tiempo TextView carries the item id as a tag,
		 * so that updateContadoresUI can match the visible cells to items.
		 */
		private class LimitedItemViewHolder extends RecyclerView.ViewHolder{
			TextView item_tienda_limitado_tv_tiempo;
			TextView item_tienda_limitado_tv_titulo;
			TextView item_tienda_limitado_tv_subtitulo;
			ImageView item_tienda_limitado_iv_imagen;
			ImageView item_tienda_limitado_iv_new;
			ImageView item_tienda_limitado_iv_info;
			LinearLayout item_tienda_limitado_ll_value;
			TextView item_tienda_limitado_tv_value;
			ImageView item_tienda_limitado_iv_posicion;
			ImageView item_tienda_limitado_iv_bloqueado;
			LinearLayout item_tienda_limitado_ll_info;
			TextView item_tienda_limitado_tv_info;
			TextView item_tienda_limitado_tv_usos;
			TextView item_tienda_limitado_tv_tienes;
			RelativeLayout item_tienda_limitado_rl_coste;
			TextView item_tienda_limitado_tv_coste;
			ImageView item_tienda_limitado_iv_coste;
			TextView item_tienda_limitado_tv_requiere;
			RelativeLayout item_tienda_limitado_rl_imagen;
			
			public LimitedItemViewHolder(View itemView) {
				super(itemView);
				item_tienda_limitado_tv_tiempo = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_tiempo);
				item_tienda_limitado_tv_titulo = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_titulo);
				item_tienda_limitado_tv_subtitulo = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_subtitulo);
				item_tienda_limitado_iv_imagen = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_imagen);
				item_tienda_limitado_iv_new = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_new);
				item_tienda_limitado_iv_info = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_info);
				item_tienda_limitado_ll_value= (LinearLayout)itemView.findViewById(R.id.item_tienda_limitado_ll_value);
				item_tienda_limitado_tv_value = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_value);
				item_tienda_limitado_iv_posicion = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_posicion);
				item_tienda_limitado_iv_bloqueado = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_bloqueado);
				item_tienda_limitado_ll_info = (LinearLayout)itemView.findViewById(R.id.item_tienda_limitado_ll_info);
				item_tienda_limitado_tv_info = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_info);
				item_tienda_limitado_tv_usos = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_usos);
				item_tienda_limitado_tv_tienes = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_tienes);
				item_tienda_limitado_rl_coste = (RelativeLayout)itemView.findViewById(R.id.item_tienda_limitado_rl_coste);
				item_tienda_limitado_tv_coste = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_coste);
				item_tienda_limitado_iv_coste = (ImageView)itemView.findViewById(R.id.item_tienda_limitado_iv_coste);
				item_tienda_limitado_tv_requiere = (TextView)itemView.findViewById(R.id.item_tienda_limitado_tv_requiere);
				item_tienda_limitado_rl_imagen = (RelativeLayout)itemView.findViewById(R.id.item_tienda_limitado_rl_imagen);
			}			
		}
		
		/**
		 * Caches the views of the standard cell. pos_color is coloured only in K_EQUIP, and
		 * rl_imagen and ll_info are the two faces used by flipViews.
		 */
		private class StandardItemViewHodler extends RecyclerView.ViewHolder{
			TextView item_tienda_normal_tv_titulo;
			TextView item_tienda_normal_tv_subtitulo;
			ImageView item_tienda_normal_iv_imagen;
			View item_tienda_normal_pos_color;
			ImageView item_tienda_normal_iv_new;
			ImageView item_tienda_normal_iv_info;
			LinearLayout item_tienda_normal_ll_value;
			TextView item_tienda_normal_tv_value;
			ImageView item_tienda_normal_iv_bloqueado;
			LinearLayout item_tienda_normal_ll_info;
			TextView item_tienda_normal_tv_info;
			TextView item_tienda_normal_tv_usos;
			TextView item_tienda_normal_tv_tienes;
			View item_tienda_normal_rl_coste;
			TextView item_tienda_normal_tv_coste;
			ImageView item_tienda_normal_iv_coste;
			TextView item_tienda_normal_tv_requiere;
			RelativeLayout item_tienda_normal_rl_imagen;
			public StandardItemViewHodler(View view) {
				super(view);
				item_tienda_normal_tv_titulo = (TextView)view.findViewById(R.id.item_tienda_normal_tv_titulo);
				item_tienda_normal_tv_subtitulo = (TextView)view.findViewById(R.id.item_tienda_normal_tv_subtitulo);
				item_tienda_normal_iv_imagen = (ImageView)view.findViewById(R.id.item_tienda_normal_iv_imagen);
				item_tienda_normal_pos_color = view.findViewById(R.id.item_tienda_normal_pos_color);
				item_tienda_normal_iv_new = (ImageView)view.findViewById(R.id.item_tienda_normal_iv_new);
				item_tienda_normal_iv_info = (ImageView)view.findViewById(R.id.item_tienda_normal_iv_info);
				item_tienda_normal_ll_value = (LinearLayout)view.findViewById(R.id.item_tienda_normal_ll_value);
				item_tienda_normal_tv_value = (TextView)view.findViewById(R.id.item_tienda_normal_tv_value);
				item_tienda_normal_iv_bloqueado = (ImageView)view.findViewById(R.id.item_tienda_normal_iv_bloqueado);
				item_tienda_normal_ll_info = (LinearLayout)view.findViewById(R.id.item_tienda_normal_ll_info);
				item_tienda_normal_tv_info = (TextView)view.findViewById(R.id.item_tienda_normal_tv_info);
				item_tienda_normal_tv_usos = (TextView)view.findViewById(R.id.item_tienda_normal_tv_usos);
				item_tienda_normal_tv_tienes = (TextView)view.findViewById(R.id.item_tienda_normal_tv_tienes);
				item_tienda_normal_rl_coste = view.findViewById(R.id.item_tienda_normal_rl_coste);
				item_tienda_normal_tv_coste = (TextView)view.findViewById(R.id.item_tienda_normal_tv_coste);
				item_tienda_normal_iv_coste = (ImageView)view.findViewById(R.id.item_tienda_normal_iv_coste);
				item_tienda_normal_tv_requiere = (TextView)view.findViewById(R.id.item_tienda_normal_tv_requiere);
				item_tienda_normal_rl_imagen = (RelativeLayout)view.findViewById(R.id.item_tienda_normal_rl_imagen);
			}			
		}
		
		/**
		 * getItemViewType returns one of these codes. onCreateViewHolder inflates the limited
		 * layout only for LIMITED_ITEM and the standard layout for anything else.
		 */
		private static final int STANDARD_ITEM = 1;
		private static final int LIMITED_ITEM  = 2;
		private final List<Equipamiento> list = new ArrayList<Equipamiento>();
        
		public void clear() {
			list.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	RecyclerView.ViewHolder vh = null;
			if(viewType == LIMITED_ITEM)
				vh = new LimitedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tienda_limitado, parent, false));
			else
				vh = new StandardItemViewHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tienda_normal, parent, false));

        	return vh; 
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        	// The cast matches the holder because getItemViewType applies the same isLimitado test
        	// to the same position.
        	final Equipamiento e = list.get(position);

			if(e.isLimitado()){
				setLimitedViewHolder((LimitedItemViewHolder)vh, e);
			}else{
				setStandardViewHolder((StandardItemViewHodler)vh, e);
			}
		}

		/**
		 * Fills a standard cell for item e. Holders are recycled, so visibility, text and click
		 * listeners are set again on every bind, and a cell does not show state from its previous
		 * item.
		 */
		private void setStandardViewHolder(final StandardItemViewHodler vh, final Equipamiento e) {
			
			//TITULO
			vh.item_tienda_normal_tv_titulo.setText(e.getNombre());
			
			//SUBTITULO
			if(subtitulo != null && !subtitulo.equals("")){
				vh.item_tienda_normal_tv_subtitulo.setText(subtitulo);
			}else{
				vh.item_tienda_normal_tv_subtitulo.setVisibility(View.GONE);
			}
			
			//PARTIDOS
			if(e.getPartidos_valido() == 0){
				vh.item_tienda_normal_tv_usos.setVisibility(View.INVISIBLE);
				vh.item_tienda_normal_tv_tienes.setVisibility(View.INVISIBLE);
			}else{
				vh.item_tienda_normal_tv_usos.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_tienes.setVisibility(View.VISIBLE);
				// For example, 3 matches with a counter of 5 shows "x3" and "(tienes 5)", with the
				// word taken from Lang.
				vh.item_tienda_normal_tv_usos.setText("x"+Functions.formatearNumero(e.getPartidos_valido()));
				vh.item_tienda_normal_tv_tienes.setText("("+Lang.get("comun", "tienes")+" "+Functions.formatearNumero(e.getContador())+")");
			}
			
			//IMAGEN
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+e.getImagen(), vh.item_tienda_normal_iv_imagen);
			
			//TEAM VALUE
			if(e.getTeam_value() == 0)
			{
				// A team value of 0 hides the whole row. Otherwise it shows "+<value>" in the
				// team's main colour.
				vh.item_tienda_normal_ll_value.setVisibility(View.GONE);
			}
			else
			{
				vh.item_tienda_normal_ll_value.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_value.setText("+"+Functions.formatearNumero(e.getTeam_value()));
				vh.item_tienda_normal_tv_value.setTextColor(Functions.getColorPrincipalTeam());
			}
			
			//INFO
			if(vh.item_tienda_normal_ll_info.getVisibility() == View.VISIBLE)
				TiendaSeccion.this.flipViews(vh.item_tienda_normal_ll_info, vh.item_tienda_normal_rl_imagen);
			// A recycled cell may still show the description face. The flip back is queued first,
			// and these lines force the image face at once, so a new item never starts on the old
			// text.
			vh.item_tienda_normal_rl_imagen.setVisibility(View.VISIBLE);
			vh.item_tienda_normal_ll_info.setVisibility(View.GONE);
			// An empty description hides the info icon and removes the image's click listener.
			// getDescripcion must not return null here.
			if(e.getDescripcion().equals("")){
				vh.item_tienda_normal_iv_info.setVisibility(View.GONE);
				vh.item_tienda_normal_rl_imagen.setOnClickListener(null);
			}else{
				vh.item_tienda_normal_tv_info.setText(e.getDescripcion());
				vh.item_tienda_normal_iv_info.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_rl_imagen.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						TiendaSeccion.this.flipViews(vh.item_tienda_normal_rl_imagen, vh.item_tienda_normal_ll_info);
					}
				});
				vh.item_tienda_normal_ll_info.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						TiendaSeccion.this.flipViews(vh.item_tienda_normal_ll_info, vh.item_tienda_normal_rl_imagen);
					}
				});
			}
			
			//POSICION CONCRETA EN CASO DE BOOSTERS
			if(TiendaSeccion.this.actual == Tienda.K_EQUIP)
			{
				// In K_EQUIP the subtitle becomes the item's position text and the colour bar
				// follows the position, overriding subtitulo.
				vh.item_tienda_normal_pos_color.setBackgroundColor(Functions.getColorPosTienda(e.getPosicion()));
				vh.item_tienda_normal_tv_subtitulo.setText(Functions.getPosString(e.getPosicion()));
				vh.item_tienda_normal_tv_subtitulo.setVisibility(View.VISIBLE);
			}
			
			//NEW
			vh.item_tienda_normal_iv_new.setVisibility(e.isNuevo() ? View.VISIBLE : View.GONE);
			
			//COSTE o BLOQUEADO
			if(e.isBloqueado())
			{
				// A locked cell hides the price and shows a requirement. In slots this is the
				// previous slot; elsewhere "$$$" in bloqueado_nivel is replaced by the minimum
				// level, so 5 gives the level text with "5".
				vh.item_tienda_normal_iv_bloqueado.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_rl_coste.setVisibility(View.GONE);
				vh.item_tienda_normal_tv_requiere.setVisibility(View.VISIBLE);
				if(actual == Tienda.K_SLOTS)
				{
					vh.item_tienda_normal_tv_requiere.setText(Lang.get("tienda", "requiere")+" SLOT "+e.getMin_slot());
				}
				else
				{
					vh.item_tienda_normal_tv_requiere.setText(Lang.get("comun", "bloqueado_nivel").replace("$$$", ""+e.getMin_nivel()));
				}
			}
			else
			{
				vh.item_tienda_normal_iv_bloqueado.setVisibility(View.GONE);
				vh.item_tienda_normal_rl_coste.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_requiere.setVisibility(View.GONE);
				
				// A cost of 0 shows the comprar_mas label with no currency icon. Currency 1 shows
				// the coins icon and currency 2 the cash icon.
				if(e.getCoste() == 0)
				{
					vh.item_tienda_normal_tv_coste.setText(Lang.get("comun","comprar_mas"));
					vh.item_tienda_normal_iv_coste.setVisibility(View.GONE);
				}
				else
				{
					vh.item_tienda_normal_iv_coste.setVisibility(View.VISIBLE);
					vh.item_tienda_normal_tv_coste.setText(Functions.formatearNumero(e.getCoste()));
					if(e.getCurrency() == 1)
						vh.item_tienda_normal_iv_coste.setImageResource(R.drawable.icon_coins_s);
					else if(e.getCurrency() == 2)
						vh.item_tienda_normal_iv_coste.setImageResource(R.drawable.icon_cash_s);
				}
			}
			// Locker shortcuts get the comprar label, whatever the cost branch above wrote.
			if(e.getOp().equals(OP_GOTOLOCKER)){
				vh.item_tienda_normal_tv_coste.setText(Lang.get("comun","comprar"));
			}

			// A new listener is set on every bind, so the click always acts on the item now in the
			// cell. DarkOnTouchListener supplies the touch feedback.
			vh.item_tienda_normal_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			vh.item_tienda_normal_rl_coste.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Currency 0 means navigation, not a purchase. OP_GOTOLOCKER closes the shop
					// layer and opens Locker. OP_GOTOCOINS opens TiendaEscudosCash with isEscudos
					// true, and any other op opens it with false. For a priced item, the cost is
					// checked first against getPresupuesto for cash or getEscudos for coins; for
					// example, a cost of 500 with 300 escudos shows the no-coins error instead of
					// the dialog.
					if(e.getCurrency() == 0)
					{
						//IR A COMPRAR MAS
						if(e.getOp().equals(OP_GOTOLOCKER))
						{
							close();
							miInterfaz.cambiarDeFragment(new Locker());
						}
						else if(e.getOp().equals(OP_GOTOCOINS))
						{
							TiendaEscudosCash escudosCash = new TiendaEscudosCash();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isEscudos", e.getOp().equals(OP_GOTOCOINS));
							escudosCash.setArguments(bundle);
							miInterfaz.cambiarDeFragment(escudosCash);
						}
						else
						{
							TiendaEscudosCash escudosCash = new TiendaEscudosCash();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isEscudos", e.getOp().equals(OP_GOTOCOINS));
							escudosCash.setArguments(bundle);
							miInterfaz.cambiarDeFragment(escudosCash);
						}
					}
					else
					{
						//CASH + NO DINERO SUFICIENTE
						if(e.getCurrency() == 2 && Usuario.getInstance().getPresupuesto() < e.getCoste())
							ErrorHandler.loadErrorNoCash(miInterfaz);
						//COINS + NO DINERO SUFICIENTE
						else if(e.getCurrency() == 1 && Usuario.getInstance().getEscudos() < e.getCoste())
							ErrorHandler.loadErrorNoCoins(miInterfaz);	
						//COMPRA
						else
							comprarItem(e);
					}
				}
			});
		}

		/**
		 * Same steps as setStandardViewHolder, with these differences: the position icon and text
		 * are always shown, locked cells always show the level requirement, there is no
		 * comprar_mas case, and the top text shows either the remaining stock or a countdown.
		 */
		private void setLimitedViewHolder(final LimitedItemViewHolder vh, final Equipamiento e) {
			//TITULO
			vh.item_tienda_limitado_tv_titulo.setText(e.getNombre());
			
			//TEAM VALUE
			vh.item_tienda_limitado_tv_value.setText("+"+Functions.formatearNumero(e.getTeam_value()));
			vh.item_tienda_limitado_tv_value.setTextColor(Functions.getColorPrincipalTeam());

			//PARTIDOS
			vh.item_tienda_limitado_tv_usos.setText("x"+Functions.formatearNumero(e.getPartidos_valido()));
			vh.item_tienda_limitado_tv_tienes.setText("("+Lang.get("comun", "tienes")+" "+Functions.formatearNumero(e.getContador())+")");
			
			//IMAGEN
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+e.getImagen(), vh.item_tienda_limitado_iv_imagen);
			
			//POSICION
			vh.item_tienda_limitado_iv_posicion.setImageResource(Functions.getIdImgPosTienda(e.getPosicion()));
			vh.item_tienda_limitado_tv_subtitulo.setText(Functions.getPosString(e.getPosicion()));
			vh.item_tienda_limitado_tv_subtitulo.setVisibility(View.VISIBLE);
			
			//NEW
			vh.item_tienda_limitado_iv_new.setVisibility(e.isNuevo() ? View.VISIBLE : View.GONE);
			
			//COSTE o BLOQUEADO
			if(e.isBloqueado())
			{
				vh.item_tienda_limitado_iv_bloqueado.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_rl_coste.setVisibility(View.GONE);
				vh.item_tienda_limitado_tv_requiere.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_requiere.setText(Lang.get("comun", "bloqueado_nivel").replace("$$$", ""+e.getMin_nivel()));
			}
			else
			{
				vh.item_tienda_limitado_iv_bloqueado.setVisibility(View.GONE);
				vh.item_tienda_limitado_rl_coste.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_requiere.setVisibility(View.GONE);
				
				vh.item_tienda_limitado_tv_coste.setText(Functions.formatearNumero(e.getCoste()));
				if(e.getCurrency() == 1)
					vh.item_tienda_limitado_iv_coste.setImageResource(R.drawable.icon_coins_s);
				else if(e.getCurrency() == 2)
					vh.item_tienda_limitado_iv_coste.setImageResource(R.drawable.icon_cash_s);
			}
						
			// Matches the standard cell: a match count of 0 keeps the space but hides the texts.
			if(e.getPartidos_valido() == 0){
				vh.item_tienda_limitado_tv_usos.setVisibility(View.INVISIBLE);
				vh.item_tienda_limitado_tv_tienes.setVisibility(View.INVISIBLE);
			}else{
				vh.item_tienda_limitado_tv_usos.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_tienes.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_usos.setText("x"+Functions.formatearNumero(e.getPartidos_valido()));
				vh.item_tienda_limitado_tv_tienes.setText("("+Lang.get("comun", "tienes")+" "+Functions.formatearNumero(e.getContador())+")");
			}
			
			if(e.getTeam_value() == 0)
			{
				vh.item_tienda_limitado_ll_value.setVisibility(View.GONE);
			}
			else
			{
				vh.item_tienda_limitado_ll_value.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_value.setText("+"+Functions.formatearNumero(e.getTeam_value()));
				vh.item_tienda_limitado_tv_value.setTextColor(Functions.getColorPrincipalTeam());
			}
			
			//INFO
			if(vh.item_tienda_limitado_ll_info.getVisibility() == View.VISIBLE)
				TiendaSeccion.this.flipViews(vh.item_tienda_limitado_ll_info, vh.item_tienda_limitado_rl_imagen);
			vh.item_tienda_limitado_rl_imagen.setVisibility(View.VISIBLE);
			vh.item_tienda_limitado_ll_info.setVisibility(View.GONE);
			if(e.getDescripcion().equals("")){
				vh.item_tienda_limitado_iv_info.setVisibility(View.GONE);
				vh.item_tienda_limitado_rl_imagen.setOnClickListener(null);
			}else{
				vh.item_tienda_limitado_tv_info.setText(e.getDescripcion());
				vh.item_tienda_limitado_iv_info.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_rl_imagen.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						TiendaSeccion.this.flipViews(vh.item_tienda_limitado_rl_imagen, vh.item_tienda_limitado_ll_info);
					}
				});
				vh.item_tienda_limitado_ll_info.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						TiendaSeccion.this.flipViews(vh.item_tienda_limitado_ll_info, vh.item_tienda_limitado_rl_imagen);
					}
				});
			}			
			
			if(e.getOp().equals(OP_GOTOLOCKER)){
				vh.item_tienda_limitado_tv_coste.setText(Lang.get("comun","comprar"));
			}

			vh.item_tienda_limitado_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			vh.item_tienda_limitado_rl_coste.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(e.getCurrency() == 0)
					{
						//IR A COMPRAR MAS
						if(e.getOp().equals(OP_GOTOLOCKER))
						{
							close();
							miInterfaz.cambiarDeFragment(new Locker());
						}
						else if(e.getOp().equals(OP_GOTOCOINS))
						{
							TiendaEscudosCash escudosCash = new TiendaEscudosCash();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isEscudos", e.getOp().equals(OP_GOTOCOINS));
							escudosCash.setArguments(bundle);
							miInterfaz.cambiarDeFragment(escudosCash);
						}
						else
						{
							TiendaEscudosCash escudosCash = new TiendaEscudosCash();
							Bundle bundle = new Bundle();
							bundle.putBoolean("isEscudos", e.getOp().equals(OP_GOTOCOINS));
							escudosCash.setArguments(bundle);
							miInterfaz.cambiarDeFragment(escudosCash);
						}
					}
					//CASH + NO DINERO SUFICIENTE
					else if(e.getCurrency() == 2 && Usuario.getInstance().getPresupuesto() < e.getCoste())
						ErrorHandler.loadErrorNoCash(miInterfaz);
					//COINS + NO DINERO SUFICIENTE
					else if(e.getCurrency() == 1 && Usuario.getInstance().getEscudos() < e.getCoste())
						ErrorHandler.loadErrorNoCoins(miInterfaz);	
					//COMPRA
					else
						comprarItem(e);
				}
			});
			
			// Positive stock shows "<unidades_2>: <n>". Otherwise fecha_limited seconds are
			// formatted as a countdown, which the timer then keeps current.
			if(e.getStock() > 0)
				vh.item_tienda_limitado_tv_tiempo.setText(Lang.get("comun","unidades_2")+": "+e.getStock());
			else
				vh.item_tienda_limitado_tv_tiempo.setText(Functions.getFormattedTextFromSecs(e.getFecha_limited()));
			
			// updateContadoresUI parses the string form of this tag back to an int id.
			vh.item_tienda_limitado_tv_tiempo.setTag(e.getId());//Guardamos el id de este equipamiento para el update timers.
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
        public int getItemCount() {
            return list.size();
        }
		
		@Override
		public int getItemViewType(int position) {
			// Must use the same test as onBindViewHolder so that each holder cast matches.
			return list.get(position).isLimitado() ? LIMITED_ITEM : STANDARD_ITEM;
		}
		
		/**
		 * Rebuilds the shown list from listaCompleta. In K_EQUIP, posicion 0 items are always kept
		 * and positions 1, 2 and 3 are kept only while their filter is on, so with all filters off
		 * only posicion 0 remains. Other sections keep every item. A null or empty listaCompleta
		 * returns before clearing.
		 */
		public void add()
		{
			 if(listaCompleta == null || listaCompleta.size() == 0) return;
				
			clear();
			for(Equipamiento e: listaCompleta)
			{
				if(actual == Tienda.K_EQUIP)
				{
					if(e.getPosicion() == 0 || 
					  (filterState[K_GUARD] && e.getPosicion() == 1) || 
					  (filterState[K_FORWARD] && e.getPosicion() == 2) || 
					  (filterState[K_CENTER] && e.getPosicion() == 3))
					{
						list.add(e);
					}
				}
				else
				{
					list.add(e);
				}
			}

		}

		/**
		 * Subtracts one from each positive fecha_limited in listaCompleta, including filtered-out
		 * items. As soon as one reaches 0, it runs h and returns true, and later items are not
		 * decremented on that tick. For example, a value of 2 becomes 1 and then 0, and h runs on
		 * the second tick. Items that start at 0 never trigger it.
		 */
		public synchronized boolean decrementarContadores(Runnable h) {
			boolean z = false;
			if(listaCompleta!= null){
				for(Equipamiento e: listaCompleta){
					if(e.getFecha_limited() > 0){
						e.setFecha_limited(e.getFecha_limited() - 1);
						if(e.getFecha_limited() == 0){			
							h.run();
							return true;
						}
					}
				}
			}
			
			return z;
		}
		
		/**
		 * Actualizar la UI de cada equipamiento.
		 * @param gv RecyclerView donde hay que buscar el equipamiento.
		 */
		public synchronized void updateContadoresUI(RecyclerView gv){
			// Only the cells now attached to the grid are scanned. Standard cells have no tiempo
			// view, so the lookup returns null for them and they are skipped. A missing tag or an
			// id absent from list throws, and the empty catch skips that cell for this tick.
			if(gv!= null){
				//Buscar todos los TextView que represente los segundos en cada item.
				for(int i = 0; i < gv.getChildCount(); i++){
					final TextView display = (TextView)gv.getChildAt(i).findViewById(R.id.item_tienda_limitado_tv_tiempo);
					if(display!= null){
						try{
							int key = Integer.parseInt((display.getTag().toString()));
							final Equipamiento e = getEquipamientoFromId(key);
							
							// Only running countdowns are redrawn, so stock cells keep their units
							// text.
							if(display!= null && e.getFecha_limited() > 0){
								// The text update is queued on the view's message queue, not
								// applied during the scan.
								display.post(new Runnable() {
									
									@Override
									public void run() {
										if(display!= null){
											
											try{
												display.setText(Functions.getFormattedTextFromSecs(e.getFecha_limited()));
											}catch(Exception e){
												
											}
										}
									}
								});
							}
						}catch(Exception e){
						}
					}
				}
			}
		}
		/**
		 * Scans the filtered list in order and returns the first item with the id, or null if
		 * there is none.
		 */
		public Equipamiento getEquipamientoFromId(int id){
			boolean encontrado = false;
			int i = 0;
			while(!encontrado && i < list.size()){
				if(list.get(i).getId() == id){
					encontrado = true;
				}else{
					i++;
				}
			}
			return encontrado ? list.get(i) : null;
		}
	}
	/**
	 * Shows a purchase summary only when the buy reply carries Shop.mensaje. It fills the title,
	 * the item name in the team colour, the image and the description, and optionally a
	 * before-and-after block, and then adds the popup as a layer.
	 */
	private void loadMensajeCompra()
	{
		JSONObject msg = receivedData.optJSONObject("Shop").optJSONObject("mensaje");
		if(msg != null){
			
			// Carga el layout
			View v = Layer.inflar(this.getActivity(), R.layout.inc_alerta_compra_tienda_terminada, null, false);
			if(v != null){
				// Crea un id custom del inc
				v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
				
				// Imagen de fondo
				ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_entrenador), 0, EmployeeDownloader.ImageType.Popup);

				// Cerrar
				v.findViewById(R.id.inc_alerta_iv_close).setOnClickListener(new View.OnClickListener() 
				{			
					@Override
					public void onClick(View v) 
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
					}
				});
				// Título
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_titulo)).setText(msg.optString("titulo"));
				
				//Nombre del item
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setText(msg.optString("nombre"));
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
				
				// Imagen del item
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+msg.optString("imagen"), 
															  ((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_item)));			
				//Descripción del item
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_desc)).setText(msg.optString("descripcion"));
				
				// The comparison block appears only when antes or antes_team_value is present,
				// since -1 is the default when they are missing. With tipo 1, the estimulo row
				// shows antes against the user's current getNumBotellas; a missing nuevo reads as
				// 0, which still shows the row. Otherwise nuevo 1 compares antes_team_value with
				// the current team value: 1000 against 1200 gives VERDE and the positive arrow,
				// equal values give white, and a drop gives ROJO. Any other nuevo shows antes and
				// despues in green.
				if(msg.optInt("antes", -1) != -1 || msg.optInt("antes_team_value", -1) != -1){
					//es un estimulo
					if(msg.optInt("tipo")  == 1){
						if(msg.optInt("nuevo") != -1){
							v.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
						}
						
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun","partidos"));
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatearNumero(msg.optInt("antes")));
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatearNumero(Usuario.getInstance().getNumBotellas()));
					}else{
						if(msg.optInt("nuevo") == 1){
							//es nuevo
							v.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_equipamiento).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_antes)).setText(Functions.formatearNumero(msg.optInt("antes_team_value")));
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setText(Functions.formatearNumero(Usuario.getInstance().getTeamValue()));
							
							if(msg.optInt("antes_team_value") < Usuario.getInstance().getTeamValue()){
								((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(VERDE));
								((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
							}else if(msg.optInt("antes_team_value") == Usuario.getInstance().getTeamValue()){
								((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
								((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
							}else if(msg.optInt("antes_team_value") > Usuario.getInstance().getTeamValue()){
								((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(ROJO));
								((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
							}
						}else{
							v.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun","partidos"));
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatearNumero(msg.optInt("antes")));
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatearNumero(msg.optInt("despues")));
							((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
							((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setTextColor(Color.parseColor(VERDE));
						}
					}									
				}
				// The popup goes on top as a new layer, after the grid has been reloaded.
				miInterfaz.setLayer(v);
			}
			
		}
	}
}
