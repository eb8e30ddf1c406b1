/*
 * Shows one shop section (power-ups, cash, locker jerseys, roster slots or coins), chosen by
 * `actual`, as a three-column grid of purchasable items. On activity creation the fragment builds
 * `listaCompleta` from `Tienda.shopData`, attaches `TiendaAdapter`, starts a one-second countdown
 * timer, wires the filter and close buttons, sets the header and then initializes the presenter.
 * `TiendaAdapter` keeps a filtered copy of `listaCompleta`, rebuilt from `filterState` on each
 * filter change or purchase. Buying opens a confirmation layer; locker purchases go through the
 * presenter, and all others send a server request whose callback reloads the list and shows a
 * result popup.
 */
package com.fennenex.core.shop.shopsection;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.locker.Locker;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.shop.shopsection.presenter.ShopSectionPresenter;
import com.fennenex.core.shop.shopsection.presenter.ShopSectionPresenterImpl;
import com.fennenex.core.shop.shopsection.presenter.ShopSectionView;
import com.fennenex.core.tutorial.tutorialshop.TutorialShopFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.animations.Flip3dAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment for a single shop section; it also acts as the presenter's view, receiving refreshed
 * item lists and the tutorial request.
 */
public class ShopSection extends CommonFragment implements ShopSectionView{

	/**
	 * Created with the fragment, so it is never null; the grid shows its filtered list, not
	 * `listaCompleta` directly.
	 */
	protected final TiendaAdapter tiendaAdapter = new TiendaAdapter();

	/**
	 * Section key compared against the `Tienda.K_*` constants; it picks the header, the JSON key
	 * read from the shop data, whether the filter bar shows, and which purchase path is used.
	 */
	protected int actual;
	/**
	 * Indexes into `filterState`; `add()` pairs them with item positions 1, 2 and 3 in this order.
	 */
	final int K_GUARD = 0;
	final int K_FORWARD = 1;
	final int K_CENTER = 2;
	final int TIPO_PASARELA = 0;
	/**
	 * All three flags start true, so every position is listed until a filter button is tapped.
	 */
	private boolean[] filterState = {true, true, true};
	public static final String NEGRO = "#2f2f2f";
	/**
	 * `ROJO` and `VERDE` colour the "after" team value in the purchase popup when it went down or
	 * up.
	 */
	public static final String ROJO = "#d83054";
	public static final String VERDE = "#3dc1a6";
	/**
	 * Compared against `getOp()` of zero-currency items: the first opens the coin/cash purchase
	 * screen with `isEscudos` true, the second opens the locker.
	 */
	public static final String OP_GOTOCOINS = "ir_a_comprar_escudos";
	public static final String OP_GOTOLOCKER = "ir_a_comprar_camisetas";
	/**
	 * Unfiltered items of the current section; set to null in `onDestroyView`, so the adapter's
	 * methods check for null before reading it.
	 */
	private List<Equipamiento> listaCompleta = new ArrayList<>();
	private Timer timer;
	/**
	 * Shared subtitle for standard cards; it stays null for the cash and coins sections, which
	 * hides the subtitle line.
	 */
	private String subtitulo;
	private ShopSectionPresenter presenter;

	/**
	 * Leaves `actual` at its default of 0.
	 */
	protected ShopSection() {}

	/**
	 * `actual` must be one of the `Tienda.K_*` section constants, or the header and data key stay
	 * unset.
	 */
	public ShopSection(int actual) {
		this.actual = actual;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// `attachToRoot` is false because the fragment framework attaches the returned view
		// itself.
		return inflater.inflate(R.layout.tienda_seccion, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The presenter is created and given this view first, so purchase and equip callbacks
		// triggered later always have a presenter to call.
		super.onActivityCreated(savedInstanceState);
        presenter = new ShopSectionPresenterImpl();
        presenter.setView(this);

		View view = getView();
		// Without a root view none of the setup can find its widgets, so the fragment closes
		// itself instead.
		if(view == null){
			miInterfaz.finishFragment();
			return;
		}

		// Loading runs before the grid is attached; this is possible because the adapter field
		// already exists, and `filter()` fills it as soon as the data is parsed.
		loadListado();
		loadReciclerView(view);
		setTimers();
		setListeners(view);
		setHeader(view);
        // Runs last, after the grid, timer and header exist, so any `refreshItems` call it leads
        // to finds the adapter already attached.
        presenter.initialize();
	}
	
	@Override
	public void onDestroyView() {
		// Clearing and then nulling the list makes any timer tick still queued on the UI thread
		// see null and do nothing.
		if (listaCompleta != null)
			listaCompleta.clear();
		listaCompleta = null;
		// Stops further ticks; without this the timer thread would keep posting `updateTimers`
		// after the view is gone.
		cancelTimer();
		super.onDestroyView();
	}

	/**
	 * Safe to call even when `setTimers` never ran, since the timer stays null in that case.
	 */
	private void cancelTimer() {
		if (timer != null)
			timer.cancel();
	}

	protected void loadReciclerView(View v) {
		RecyclerView rv = ((RecyclerView) v.findViewById(R.id.tienda_seccion_gv));
		// `false` tells the grid that adapter changes may change its size, which happens whenever
		// filtering rebuilds the list.
		rv.setHasFixedSize(false);
		rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		rv.setAdapter(tiendaAdapter);
	}

	/**
	 * Each tick takes one unit off every running countdown, so `fecha_limited` values count down
	 * in seconds.
	 */
	protected void setTimers() {
		timer = new Timer();
		TimerTask updateTask = new TimerTask() {
			@Override
			public synchronized void run() {
				// `Timer` runs on its own thread, and views may only be touched on the UI thread,
				// so the work is posted there.
				miInterfaz.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTimers();
					}
				});
			}
		};
		// Zero initial delay makes the first tick happen immediately; after that one tick every
		// 1000 ms at a fixed rate.
		timer.scheduleAtFixedRate(updateTask, 0, 1000);
	}

	/**
	 * If any countdown reaches zero on this tick, `Tienda.mUpdateRunnable` runs and the section
	 * closes; otherwise only the timer labels of the visible cards are refreshed.
	 */
	protected void updateTimers() {
		if (getView() == null)
			return;
		if (tiendaAdapter.decrementarContadores(Tienda.mUpdateRunnable))
			miInterfaz.finishFragment();
		else
			tiendaAdapter.updateContadoresUI((RecyclerView) getView().findViewById(R.id.tienda_seccion_gv));
	}

	/**
	 * Cash and coins leave `subtitulo` unset, so their cards have no subtitle, while slots and
	 * coins use dark title text and a different close icon. The filter bar is shown only for
	 * power-ups, and two header rows are always hidden.
	 */
	protected void setHeader(View v) {
		TextView textView = (TextView) v.findViewById(R.id.tienda_seccion_tv_title);
		ImageView iv_header = (ImageView) v.findViewById(R.id.tienda_seccion_header);
		ImageView iv_close = (ImageView) v.findViewById(R.id.tienda_seccion_close);

		switch (actual) {
			case Tienda.K_EQUIP:
				textView.setText(Lang.get(R.string.common_powerUp));
				iv_header.setImageResource(R.drawable.shop_header_power_ups);
				iv_close.setImageResource(R.drawable.close_white);
				subtitulo = Lang.get(R.string.common_powerUp);
			break;

			case Tienda.K_CASH:
				textView.setText(Lang.get(R.string.common_cash));
				iv_header.setImageResource(R.drawable.shop_header_cash);
				iv_close.setImageResource(R.drawable.close_white);
			break;

			case Tienda.K_LOCKER:
				textView.setText(Lang.get(R.string.section_vestuario));
				iv_header.setImageResource(R.drawable.shop_header_locker_room);
				iv_close.setImageResource(R.drawable.close_white);
				subtitulo = "JERSEY";
			break;

            case Tienda.K_SLOTS:
                textView.setText("SLOTS");
                // The colour string is the same value as `NEGRO`.
                textView.setTextColor(Color.parseColor("#2f2f2f"));
                ((ImageView) v.findViewById(R.id.tienda_seccion_header)).setImageResource(R.drawable.shop_header_slots);
                iv_close.setImageResource(R.drawable.performance_close);
                subtitulo = Lang.get("tienda", "en_tu_plantilla");
            break;

			case Tienda.K_COINS:
				textView.setText(Lang.get(R.string.common_coins));
                textView.setTextColor(Color.parseColor("#2f2f2f"));
				((ImageView) v.findViewById(R.id.tienda_seccion_header)).setImageResource(R.drawable.shop_header_coins);
				iv_close.setImageResource(R.drawable.performance_close);
			break;
		}
        v.findViewById(R.id.tienda_seccion_rl_filtros_equipamientos).setVisibility(actual == Tienda.K_EQUIP ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.cabecera_02_iv_background_fila2).setVisibility(View.GONE);
        v.findViewById(R.id.cabecera_02_ll_down).setVisibility(View.GONE);
	}

	/**
	 * Each filter button gets its own listener bound to its `filterState` index; close removes the
	 * whole shop layer.
	 */
	protected void setListeners(View v){
		v.findViewById(R.id.tienda_seccion_filtro_guard).setOnClickListener(getFilterClickListener(K_GUARD));
		v.findViewById(R.id.tienda_seccion_filtro_forward).setOnClickListener(getFilterClickListener(K_FORWARD));
		v.findViewById(R.id.tienda_seccion_filtro_center).setOnClickListener(getFilterClickListener(K_CENTER));
		v.findViewById(R.id.tienda_seccion_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
	}

	/**
	 * Flips just one flag, so tapping the guard button twice restores the list it started from.
	 */
	private OnClickListener getFilterClickListener(final int k_tipo){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				filterState[k_tipo] = !filterState[k_tipo];
				filter();
			}
		};
	}

	/**
	 * Order matters: icons are updated first, then the list is rebuilt and rebound, and only then
	 * does the grid scroll back to the first card.
	 */
	private void filter() {
		View view = getView();
		if (getView() == null)
			return;
		markSelectedFilter();
		populateList();
		((RecyclerView) view.findViewById(R.id.tienda_seccion_gv)).smoothScrollToPosition(0);

	}

	/**
	 * Each button shows its "on" image while its flag is true.
	 */
	private void markSelectedFilter() {
		View view = getView();
		if (view == null)
			return;
		((ImageView) view.findViewById(R.id.tienda_seccion_filtro_guard)).setImageResource(filterState[K_GUARD] ? R.drawable.free_agents_guard_btn_on : R.drawable.free_agents_guard_btn_off);
		((ImageView) view.findViewById(R.id.tienda_seccion_filtro_forward)).setImageResource(filterState[K_FORWARD] ? R.drawable.free_agents_forward_btn_on : R.drawable.free_agents_forward_btn_off);
		((ImageView) view.findViewById(R.id.tienda_seccion_filtro_center)).setImageResource(filterState[K_CENTER] ? R.drawable.free_agents_center_btn_on : R.drawable.free_agents_center_btn_off);
	}

    /**
     * The shop layer is removed before the fragment finishes, so closing leaves neither on screen.
     */
    protected void close() {
        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda));
        miInterfaz.finishFragment();
    }

	/**
	 * `add()` rebuilds the filtered list from `listaCompleta`, and the full rebind then redraws
	 * every visible card.
	 */
	private void populateList() {
		tiendaAdapter.add();
		tiendaAdapter.notifyDataSetChanged();
	}

	/**
	 * The list may be null after `onDestroyView`, so it is recreated here; the adapter is emptied
	 * too, which stops stale items from showing during the reload.
	 */
	protected synchronized void loadListado(){
		if (listaCompleta != null)
			listaCompleta.clear();
        else
            listaCompleta = new ArrayList<>();
		if (tiendaAdapter != null)
			tiendaAdapter.clear();

        // The slots section reads its raw array straight from the shop data, while every other
        // section goes through the `Data` wrapper and converts the result back to a `JSONArray`.
        if (actual == Tienda.K_SLOTS)
            loadSlots(Tienda.shopData.optJSONArray(getCadenaSeccion()));
        else
            loadElements(Data.getInstance(Tienda.shopData).getJSONArray(getCadenaSeccion()).toJSONArray());
	}

    /**
     * Each JSON object becomes one `Equipamiento`, in array order, and then `filter()` fills the
     * grid. With no data or no view the method returns before filtering.
     */
    private synchronized void loadElements(JSONArray data) {
        if (data == null)
            return;
        if (getView() == null)
            return;
        for (int i = 0; i < data.length(); i++) {
            Equipamiento objeto = new Equipamiento(data.optJSONObject(i));
            listaCompleta.add(objeto);
        }
        filter();
    }

    /**
     * One template object at index 0 is expanded into one card per slot, from the user's current
     * maximum plus one up to `max_allow`. Example: a maximum of 12 and `max_allow` 15 give SLOT 13
     * (unlocked), then SLOT 14 and SLOT 15 (locked), with `min_slot` 12, 13 and 14, so each locked
     * slot names the one before it as its requirement.
     */
    private synchronized void loadSlots(JSONArray data) {
        if (data == null)
            return;
        if (getView() == null)
            return;
        JSONObject jsonObject = data.optJSONObject(0);
        int slotactual = Usuario.getInstance().getMax_jugadores_plantilla() + 1;
        int slotmax = jsonObject.optInt("max_allow");
        // If the user already has `max_allow` slots or more, the loop doesn't run and the list
        // stays empty.
        for (int i = slotactual; i <= slotmax; i++) {
            // A fresh `Equipamiento` is built on each pass, so the name, lock and `min_slot` set
            // below belong to that card alone.
            Equipamiento objeto = new Equipamiento(data.optJSONObject(0));
            objeto.setNombre("SLOT " + i);
            objeto.setBloqueado(i > slotactual);
            objeto.setMin_Slot(i - 1);
            listaCompleta.add(objeto);
        }
        filter();
    }
	
	/**
	 * The direction comes from `view`'s visibility at call time. If `view` is visible it turns
	 * from 0 to -90 degrees, is hidden, and `view1` then turns from 90 to 0; otherwise the roles
	 * and angles swap. Each half lasts 300 ms, 600 ms in all.
	 */
	protected void flipViews(final View view, final View view1) {
		// The visible view rotates out and the other one rotates in
		final boolean visible = view.getVisibility() == View.VISIBLE;
		final int angulo_a = visible ? -90 : 90;
		final int angulo_b = visible ? 90 : -90;
		final View vorigen = visible ? view : view1;
		final View vdestino = visible ? view1 : view;
		// Posting defers the work until the view has been laid out, so the width and height used
		// for the pivot are not zero.
		vorigen.post(new Runnable() {
			@Override public void run() {
				// Find the center of the container
				final float centerX = vorigen.getWidth() / 2.0f;
				final float centerY = vorigen.getHeight() / 2.0f;
				
				// Create a new 3D rotation with the supplied parameter
				// The animation listener is used to trigger the next animation
				final Flip3dAnimation rotation = new Flip3dAnimation(0, angulo_a, centerX, centerY, true);
				rotation.setDuration(300);
				rotation.setInterpolator(new LinearInterpolator());
				rotation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
					public void onAnimationEnd(Animation animation) {
						// Swap the views and start the second half of the rotation
						vorigen.setVisibility(View.GONE);
						vdestino.setVisibility(View.VISIBLE);
						final Flip3dAnimation rotation = new Flip3dAnimation(angulo_b, 0, centerX, centerY, true);
						rotation.setDuration(300);
						rotation.setInterpolator(new LinearInterpolator());
						// Keeping the end state stops the incoming face from snapping back to a
						// rotated pose after the animation.
						rotation.setFillAfter(true);
						vdestino.startAnimation(rotation);
					}
				});
				vorigen.startAnimation(rotation);
			}
		});
	}

	/**
	 * The localized template is filled with the item name, the formatted cost and a currency word:
	 * currency 1 reads as coins, any other value as cash.
	 */
	protected void showBuyItemDialog(Equipamiento item){
		final Equipamiento fitem = item;
		
		String tipo = (actual == Tienda.K_EQUIP) ? "aviso_equipamiento" : "aviso_general";
		String msg = Lang.get("tienda", tipo);
		msg = Functions.replaceText(msg, item.getNombre(),
				Functions.formatNumber(item.getCoste()),
				Lang.get("comun", item.getCurrency() == 1 ? "escudos" : "cash"));
		
		View view = Dialogs.createViewConfirm(miInterfaz, "", msg, 0, 0, 0, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmation layer is removed before the purchase starts, so it
						// cannot be confirmed twice.
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						// Jerseys are bought through the presenter, which receives the full list;
						// every other section sends its own request.
						if (Tienda.K_LOCKER == actual)
                            presenter.onBuyItem(fitem, listaCompleta);
						else
							buyItem(fitem);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					}
				}
		);
		((TextView) view.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "si"));
		((TextView) view.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get("comun", "no"));
		// The dialog is shown as a layer and removed by its layout id from either button.
		miInterfaz.setLayer(view);
	}

	/**
	 * The request goes to the jersey or shop buy endpoint with the item id and the section key as
	 * `type`; `r` runs with the server reply once the request completes.
	 */
	private void buyItem(Equipamiento item) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// When the reply is an error, `receivedData` is set back to `lastReceivedData` and
				// nothing is reloaded.
				if (ErrorManager.getInstance().check(receivedData)) {
					receivedData = lastReceivedData;
					return;
				}
				
				if(actual == Tienda.K_EQUIP){
					AppsFlyerManager.getInstance().trackEvent(miInterfaz, "powerup_bought");
					((MainActivity)getActivity()).getMainAds().sendTapjoyEvent("powerup_bought");
				}
				
				// Outside the locker the reply's `Shop` object replaces the shared shop data, so
				// the following `loadListado` lists the updated items and counts.
				if (Tienda.K_LOCKER != actual)
					Tienda.shopData = receivedData.optJSONObject("Shop");
				
				// `loadListado` already rebuilds the grid through `filter()`; `populateList` then
				// rebuilds and rebinds it once more after the result popup is queued.
				loadListado();
				loadMensajeCompra();
				populateList();
				
			}
		};
		
		ConnectToServerAsyncTask task = new ConnectToServerAsyncTask();
		final String url = (Tienda.K_LOCKER == actual) ? "Jerseys/buy" : "Shop/buyItem";
		task.execute(new Connect_Holder(
				url,
				"id=" + item.getId() + "&type=" + getCadenaSeccion(),
				2, null, r
			)
		);
		
	}

	/**
	 * Maps the section to its key in the shop data and in the purchase request; cash, coins and
	 * any value not listed give null.
	 */
	private String getCadenaSeccion(){
		String seccion = null;
		switch(actual){
			case Tienda.K_CASH:
				seccion = null;
				break;
			case Tienda.K_COINS:
				seccion = null;
				break;
			case Tienda.K_EQUIP:
				seccion = "boosters";
				break;
			case Tienda.K_ENERGY:
				seccion = "energies";
				break;
			case Tienda.K_LOCKER:
				seccion = "jerseys";
				break;
            case Tienda.K_SLOTS:
                seccion = "slotsextra";
            break;
		}
		return seccion;
	}
	
	/**
	 * Only replies that carry `Shop.mensaje` produce a popup. The layer gets an id from the
	 * layout, so its close button can remove it by that same id.
	 */
	private void loadMensajeCompra(){
		JSONObject mensaje = receivedData.optJSONObject("Shop").optJSONObject("mensaje");
		if(mensaje == null) return;
		
		View view = Layer.inflar(getActivity(), R.layout.inc_alerta_compra_tienda_terminada, null, false);
		if(view == null) return;
		
		view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));

		ImageDownloader.getInstance().getDownloaderEmployee().setImage(
						(ImageView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_entrenador), 0,
						EmployeeDownloader.ImageType.Popup);
		
		view.findViewById(R.id.inc_alerta_iv_close).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
			}
		});
		
		((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_titulo)).setText(mensaje.optString("titulo"));
		((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setText(mensaje.optString("nombre"));
		((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
		// Image URLs are built as CDN base, prefix, a dot and the image name from the reply.
		ImageDownloader.getInstance().setImageCache(
						Config.config_cdn_base_url + Config.img_prefix + "." + mensaje.optString("imagen"),
						(ImageView) view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_item));
		((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_desc)).setText(mensaje.optString("descripcion"));
		
		// The before/after block appears only when the reply carries `antes` or
		// `antes_team_value`, since both default to -1 when absent.
		if(mensaje.optInt("antes", -1) != -1 || mensaje.optInt("antes_team_value", -1) != -1){
			// Type 1 shows the stimulus count; a missing `nuevo` reads as 0, which is not -1, so
			// the block is shown. The "after" figure comes from the user's current bottle count,
			// not from the reply.
			if(mensaje.optInt("tipo") == 1){
				if(mensaje.optInt("nuevo") != -1){
					view.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
				}
				((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun", "partidos"));
				((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatNumber(mensaje.optInt("antes")));
				((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatNumber(Usuario.getInstance().getNumBotellas()));
			}
			else{
				// With `nuevo` equal to 1 the team value block compares the old value with the
				// user's current one: higher now gives green text and an up arrow, equal gives
				// white, lower gives red.
				if(mensaje.optInt("nuevo") == 1){
					view.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_equipamiento).setVisibility(View.VISIBLE);
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_antes)).setText(Functions.formatNumber(Double.valueOf(mensaje.optDouble("antes_team_value"))));
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
					
					// Example: `antes_team_value` 1200 and a current team value of 1350 take this
					// green branch.
					if(mensaje.optInt("antes_team_value") < Usuario.getInstance().getTeamValue()){
						((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(VERDE));
						((ImageView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
					}
					else if(mensaje.optInt("antes_team_value") == Usuario.getInstance().getTeamValue()){
						((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
						((ImageView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
					}
					else if(mensaje.optInt("antes_team_value") > Usuario.getInstance().getTeamValue()){
						((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(ROJO));
						((ImageView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
					}
	
				}
				else{
					// Any other `nuevo` shows the stimulus block with both numbers taken from the
					// reply, always in green with the positive arrow.
					view.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun", "partidos"));
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatNumber(mensaje.optInt("antes")));
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatNumber(mensaje.optInt("despues")));
					((ImageView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
					((TextView)view.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setTextColor(Color.parseColor(VERDE));
				}
			}
		}
		
		miInterfaz.setLayer(view);
	}

    @Override
    public void refreshItems(List<Equipamiento> list) {
        // The presenter's list replaces the field itself, not just its contents, and the grid is
        // then rebuilt from it.
        listaCompleta = list;
        populateList();
    }

    /**
     * The presenter gets the full list, not the filtered one, along with the jersey id.
     */
    private void suitUpJersey(int idJersey) {
        presenter.suitUpJersey(idJersey, listaCompleta);
    }

    @Override
    public void launchTutorial() {
        miInterfaz.cambiarDeFragment(TutorialShopFragment.newInstance());
    }


	/**
	 * Holds the filtered items shown in the grid and renders each one as a standard or limited
	 * card; it also runs the countdown logic for the timer.
	 */
	private class TiendaAdapter extends RecyclerView.Adapter{

		private final List<Equipamiento>  list = new ArrayList<>();
		/**
		 * View-type codes returned by `getItemViewType`, from the same `isLimitado` test that
		 * `onBindViewHolder` uses.
		 */
		private static final int STANDARD_ITEM = 1;
		private static final int LIMITED_ITEM = 2;

		public void clear() {
			list.clear();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType == LIMITED_ITEM)
				return new LimitedItemViewHolder(LayoutInflater.from(parent.getContext())
																.inflate(R.layout.item_tienda_limitado, parent, false));
			else
				return new StandardItemViewHodler(LayoutInflater.from(parent.getContext())
																.inflate(R.layout.item_tienda_normal, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast below is always correct, because the holder type was chosen from this same
			// item's `isLimitado` flag.
			final Equipamiento item = list.get(position);
			if(item.isLimitado())
				setLimitedViewHolder((LimitedItemViewHolder) holder, item);
			else
				setStandardViewHolder((StandardItemViewHodler) holder, item);
		}

		/**
		 * Binds a standard card. Each visibility is set on both branches where the holder may be
		 * recycled from another item; when a subtitle is present its text is set directly.
		 */
		private void setStandardViewHolder(final StandardItemViewHodler vh, final Equipamiento item){
			vh.item_tienda_normal_tv_titulo.setText(item.getNombre());

			if(subtitulo == null || subtitulo.equals("")){
				vh.item_tienda_normal_tv_subtitulo.setVisibility(View.GONE);
			}
			else vh.item_tienda_normal_tv_subtitulo.setText(subtitulo);

			// INVISIBLE rather than GONE keeps the card layout the same height when the item has
			// no match count.
			if(item.getPartidos_valido() == 0){
				vh.item_tienda_normal_tv_usos.setVisibility(View.INVISIBLE);
				vh.item_tienda_normal_tv_tienes.setVisibility(View.INVISIBLE);
			}
			else{
				vh.item_tienda_normal_tv_usos.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_tienes.setVisibility(View.VISIBLE);

				// Example: 3 valid matches and a count of 2 render as "x3" and the localized
				// "have" word followed by 2 in brackets.
				vh.item_tienda_normal_tv_usos.setText("x" + Functions.formatNumber(item.getPartidos_valido()));
				vh.item_tienda_normal_tv_tienes.setText("(" + Lang.get("comun", "tienes") + " " + Functions.formatNumber(item.getContador()) + ")");
			}

			ImageDownloader.getInstance().setImageCache(
					Config.config_cdn_base_url + Config.img_prefix + "." + item.getImagen(),
					vh.item_tienda_normal_iv_imagen
			);

			// A team value of 0 hides the bonus row; otherwise it shows with a plus sign in the
			// team colour.
			if(item.getTeam_value() == 0){
				vh.item_tienda_normal_ll_value.setVisibility(View.GONE);
			}
			else{
				vh.item_tienda_normal_ll_value.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_value.setText("+" + Functions.formatNumber(item.getTeam_value()));
				vh.item_tienda_normal_tv_value.setTextColor(Functions.getColorPrincipalTeam());
			}

			// A recycled holder may still show the info side of its previous item; the flip
			// animates it back, and the two lines after it set the final state at once.
			if(vh.item_tienda_normal_ll_info.getVisibility() == View.VISIBLE)
				flipViews(vh.item_tienda_normal_ll_info, vh.item_tienda_normal_rl_imagen);
			vh.item_tienda_normal_rl_imagen.setVisibility(View.VISIBLE);
			vh.item_tienda_normal_ll_info.setVisibility(View.GONE);

			// With no description the info icon is hidden and tapping the image does nothing;
			// otherwise each face flips to the other.
			if (TextUtils.isEmpty(item.getDescripcion())) {
				vh.item_tienda_normal_iv_info.setVisibility(View.GONE);
				vh.item_tienda_normal_rl_imagen.setOnClickListener(null);
			} else {
				vh.item_tienda_normal_tv_info.setText(item.getDescripcion());
				vh.item_tienda_normal_iv_info.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_rl_imagen.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						flipViews(vh.item_tienda_normal_rl_imagen, vh.item_tienda_normal_ll_info);
					}
				});
				vh.item_tienda_normal_ll_info.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						flipViews(vh.item_tienda_normal_ll_info, vh.item_tienda_normal_rl_imagen);
					}
				});
			}

			// In the power-up section the colour strip and subtitle show the item's position,
			// replacing the shared subtitle.
			if(actual == Tienda.K_EQUIP){
				vh.item_tienda_normal_pos_color.setBackgroundColor(Functions.getColorPosTienda(item.getPosicion()));
				vh.item_tienda_normal_tv_subtitulo.setText(Functions.getPosString(item.getPosicion()));
				vh.item_tienda_normal_tv_subtitulo.setVisibility(View.VISIBLE);
			}

			vh.item_tienda_normal_iv_new.setVisibility(item.isNuevo()?View.VISIBLE:View.GONE);

			// A locked card hides the price and shows its requirement: slots name the previous
			// slot, other items put the minimum level in place of the `$$$` placeholder.
			if(item.isBloqueado()) {
				vh.item_tienda_normal_iv_bloqueado.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_rl_coste.setVisibility(View.GONE);
				vh.item_tienda_normal_tv_requiere.setVisibility(View.VISIBLE);
				if (actual == Tienda.K_SLOTS)
					vh.item_tienda_normal_tv_requiere.setText(Lang.get("tienda", "requiere") + " SLOT " + item.getMin_slot());
				else
					vh.item_tienda_normal_tv_requiere.setText(Lang.get("comun", "bloqueado_nivel").replace("$$$", "" + item.getMin_nivel()));
			}
			else {
				vh.item_tienda_normal_iv_bloqueado.setVisibility(View.GONE);
				vh.item_tienda_normal_rl_coste.setVisibility(View.VISIBLE);
				vh.item_tienda_normal_tv_requiere.setVisibility(View.GONE);
				// A cost of 0 shows the "free" label with no icon. Currency 1 shows the coin icon,
				// currency 2 the cash icon, and any other value leaves the icon the holder already
				// had.
				if(item.getCoste() == 0){
					vh.item_tienda_normal_tv_coste.setText(Lang.get("comun", "gratis"));
					vh.item_tienda_normal_iv_coste.setVisibility(View.GONE);
				}
				else{
					vh.item_tienda_normal_iv_coste.setVisibility(View.VISIBLE);
					vh.item_tienda_normal_tv_coste.setText(Functions.formatNumber(item.getCoste()));

					if(item.getCurrency() == 1)
						vh.item_tienda_normal_iv_coste.setImageResource(R.drawable.icon_coins_s);
					else if(item.getCurrency() == 2)
						vh.item_tienda_normal_iv_coste.setImageResource(R.drawable.icon_cash_s);
				}
			}

			// Items that lead to the locker show a "buy" label in place of the price.
			if(item.getOp() != null && item.getOp().equals(OP_GOTOLOCKER))
				vh.item_tienda_normal_tv_coste.setText(Lang.get("comun", "comprar"));

			vh.item_tienda_normal_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			vh.item_tienda_normal_rl_coste.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In the locker, tapping an owned jersey equips it if it isn't already
					// selected, and never opens a purchase.
					if(actual == Tienda.K_LOCKER && item.isOwned()){
						if(!item.isSelected())
							suitUpJersey(item.getId());
						return;
					}

					// Currency 0 items are links rather than purchases: they open the locker or
					// the coin/cash shop, with `isEscudos` true only for `OP_GOTOCOINS`.
					if(item.getCurrency() == 0){
						if(item.getOp().equals(OP_GOTOLOCKER)) {
							close();
							miInterfaz.cambiarDeFragment(Locker.newInstance());
						} else {
							CoinsCashShopFragment coinsCashShopFragment = new CoinsCashShopFragment();
							Bundle args = new Bundle();
							args.putBoolean("isEscudos", item.getOp().equals(OP_GOTOCOINS));
							coinsCashShopFragment.setArguments(args);
							miInterfaz.cambiarDeFragment(coinsCashShopFragment);
						}
					}
					else if(item.getCurrency() == 2 && Usuario.getInstance().getPresupuesto() < item.getCoste())
						ErrorHandler.loadErrorNoCash(miInterfaz);
					else if(item.getCurrency() == 1 && Usuario.getInstance().getEscudos() < item.getCoste())
						ErrorHandler.loadErrorNoCoins(miInterfaz);
					else showBuyItemDialog(item);
				}
			});

			// Runs last, so for owned jerseys the equipped/equip label replaces whatever price or
			// "buy" text was set above.
			if(actual == Tienda.K_LOCKER && item.isOwned()){
				vh.item_tienda_normal_iv_coste.setVisibility(View.GONE);
				String msg = item.isSelected() ? Lang.get("comun", "equipada") : Lang.get("comun", "equipar");
				vh.item_tienda_normal_tv_coste.setText(msg);
			}
		}

		/**
		 * Searches the filtered list in order and returns the first item with that id, or null
		 * when none matches.
		 */
		public Equipamiento getEquipamientoFromId(int id){
			boolean encontrado = false;
			int i = 0;
			while(!encontrado && i < list.size()){
				if(list.get(i).getId() == id) encontrado = true;
				else i++;
			}
			return encontrado ? list.get(i) : null;
		}

		/**
		 * Binds a limited card the same way as a standard one, but it always shows the position
		 * icon and subtitle, and adds a stock or countdown label.
		 */
		private void setLimitedViewHolder(final LimitedItemViewHolder vh, final Equipamiento item){
			vh.item_tienda_limitado_tv_titulo.setText(item.getNombre());
			vh.item_tienda_limitado_tv_value.setText("+"  + Functions.formatNumber(item.getTeam_value()));
			vh.item_tienda_limitado_tv_value.setTextColor(Functions.getColorPrincipalTeam());
			vh.item_tienda_limitado_tv_usos.setText("x" + Functions.formatNumber(item.getPartidos_valido()));
			vh.item_tienda_limitado_tv_tienes.setText("(" + Lang.get("comun", "tienes") + " " + Functions.formatNumber(item.getContador()) + ")");
			ImageDownloader.getInstance().setImageCache(
					Config.config_cdn_base_url + Config.img_prefix + "." + item.getImagen(),
					vh.item_tienda_limitado_iv_imagen
			);
			vh.item_tienda_limitado_iv_posicion.setImageResource(Functions.getIdImgPosTienda(item.getPosicion()));
			vh.item_tienda_limitado_tv_subtitulo.setText(Functions.getPosString(item.getPosicion()));
			vh.item_tienda_limitado_tv_subtitulo.setVisibility(View.VISIBLE);
			vh.item_tienda_limitado_iv_new.setVisibility(item.isNuevo()?View.VISIBLE:View.GONE);

			if(item.isBloqueado()) {
				vh.item_tienda_limitado_iv_bloqueado.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_rl_coste.setVisibility(View.GONE);
				vh.item_tienda_limitado_tv_requiere.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_requiere.setText(Lang.get("comun", "bloqueado_nivel").replace("$$$", "" + item.getMin_nivel()));
			}
			else {
				vh.item_tienda_limitado_iv_bloqueado.setVisibility(View.GONE);
				vh.item_tienda_limitado_rl_coste.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_requiere.setVisibility(View.GONE);
				vh.item_tienda_limitado_tv_coste.setText(Functions.formatNumber(item.getCoste()));

				if(item.getCurrency() == 1)
					vh.item_tienda_limitado_iv_coste.setImageResource(R.drawable.icon_coins_s);
				else if(item.getCurrency() == 2)
					vh.item_tienda_limitado_iv_coste.setImageResource(R.drawable.icon_cash_s);
			}

			if(item.getPartidos_valido() == 0){
				vh.item_tienda_limitado_tv_usos.setVisibility(View.INVISIBLE);
				vh.item_tienda_limitado_tv_tienes.setVisibility(View.INVISIBLE);
			}
			else{
				vh.item_tienda_limitado_tv_usos.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_tienes.setVisibility(View.VISIBLE);

				vh.item_tienda_limitado_tv_usos.setText("x" + Functions.formatNumber(item.getPartidos_valido()));
				vh.item_tienda_limitado_tv_tienes.setText("(" + Lang.get("comun", "tienes") + " " + Functions.formatNumber(item.getContador()) + ")");
			}
			if(item.getTeam_value() == 0)
				vh.item_tienda_limitado_ll_value.setVisibility(View.GONE);
			else {
				vh.item_tienda_limitado_ll_value.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_tv_value.setText("+" + Functions.formatNumber(item.getTeam_value()));
				vh.item_tienda_limitado_tv_value.setTextColor(Functions.getColorPrincipalTeam());
			}

			if(vh.item_tienda_limitado_ll_info.getVisibility() == View.VISIBLE)
				flipViews(vh.item_tienda_limitado_ll_info, vh.item_tienda_limitado_rl_imagen);
			vh.item_tienda_limitado_rl_imagen.setVisibility(View.VISIBLE);
			vh.item_tienda_limitado_ll_info.setVisibility(View.GONE);

			// With no description the info icon is hidden and the image gets no click listener.
			if(item.getDescripcion().equals("")){
				vh.item_tienda_limitado_iv_info.setVisibility(View.GONE);
				vh.item_tienda_limitado_rl_imagen.setOnClickListener(null);
			}
			else{
				vh.item_tienda_limitado_tv_info.setText(item.getDescripcion());
				vh.item_tienda_limitado_iv_info.setVisibility(View.VISIBLE);
				vh.item_tienda_limitado_rl_imagen.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						flipViews(vh.item_tienda_limitado_rl_imagen, vh.item_tienda_limitado_ll_info);
					}
				});
				vh.item_tienda_limitado_ll_info.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						flipViews(vh.item_tienda_limitado_ll_info, vh.item_tienda_limitado_rl_imagen);
					}
				});
			}

			if(item.getOp().equals(OP_GOTOLOCKER))
				vh.item_tienda_limitado_tv_coste.setText(Lang.get("comun", "comprar"));

			vh.item_tienda_limitado_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			// Same routing as the standard card: links for currency 0, balance checks for
			// currencies 2 and 1, then the confirmation dialog.
			vh.item_tienda_limitado_rl_coste.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getCurrency() == 0){
						if(item.getOp().equals(OP_GOTOLOCKER)) {
							close();
							miInterfaz.cambiarDeFragment(Locker.newInstance());
						} else {
							CoinsCashShopFragment gotoSection = new CoinsCashShopFragment();
							Bundle args = new Bundle();
							args.putBoolean("isEscudos", item.getOp().equals(OP_GOTOCOINS));
							gotoSection.setArguments(args);
							miInterfaz.cambiarDeFragment(gotoSection);
						}
					}
					else if(item.getCurrency() == 2 && Usuario.getInstance().getPresupuesto() < item.getCoste())
						ErrorHandler.loadErrorNoCash(miInterfaz);
					else if(item.getCurrency() == 1 && Usuario.getInstance().getEscudos() < item.getCoste())
						ErrorHandler.loadErrorNoCoins(miInterfaz);
					else showBuyItemDialog(item);
				}
			});

			// Stock takes priority: a positive stock shows the units left, and only otherwise is
			// the remaining time shown.
			if(item.getStock() > 0)
				vh.item_tienda_limitado_tv_tiempo.setText(Lang.get("comun", "unidades_2") + ": " + item.getStock());
			else
				vh.item_tienda_limitado_tv_tiempo.setText(Functions.getFormattedTextFromSecs(item.getFecha_limited()));
			// The item id stored in the tag lets `updateContadoresUI` find which item a recycled
			// timer label belongs to.
			vh.item_tienda_limitado_tv_tiempo.setTag(item.getId());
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
			return list.get(position).isLimitado() ? LIMITED_ITEM : STANDARD_ITEM;
		}

		/**
		 * A null or empty full list returns before `clear()`, so the previous filtered items stay.
		 * Outside power-ups every item passes; inside, position 0 always passes and positions 1, 2
		 * and 3 pass while the guard, forward and center flags are on. Example: with guard off,
		 * only position 1 items are dropped.
		 */
		public void add() {
			if(listaCompleta == null || listaCompleta.size() == 0) return;
			clear();

			for(Equipamiento equipamiento : listaCompleta){
				if(actual != Tienda.K_EQUIP || equipamiento.getPosicion() == 0 ||
				   (filterState[K_GUARD] && equipamiento.getPosicion() == 1) ||
				   (filterState[K_FORWARD] && equipamiento.getPosicion() == 2) ||
				   (filterState[K_CENTER] && equipamiento.getPosicion() == 3))
					list.add(equipamiento);
			}

		}

		/**
		 * Takes one second off each positive countdown in `listaCompleta`, hidden items included.
		 * The first one to reach 0 runs `finMsg` and returns true right away, so items after it
		 * are not decremented on that tick. Example: a value of 2 reaches 0 on the second tick.
		 */
		public synchronized boolean decrementarContadores(Runnable finMsg) {
			if (listaCompleta == null)
				return false;
			for (Equipamiento equipamiento : listaCompleta) {
				if (equipamiento.getFecha_limited() > 0) {
					equipamiento.setFecha_limited(equipamiento.getFecha_limited() - 1);
					if (equipamiento.getFecha_limited() == 0) {
						finMsg.run();
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Visits only the cards currently laid out in the grid. Standard cards have no timer label
		 * and are skipped, as are labels whose tag is not an int and items with stock or no time
		 * left.
		 */
		public synchronized void updateContadoresUI(RecyclerView gv) {
			if (gv == null)
				return;
			for (int i = 0; i < gv.getChildCount(); i++) {
				View v = gv.getChildAt(i);
                final TextView tv_timer = (TextView) v.findViewById(R.id.item_tienda_limitado_tv_tiempo);
                if(tv_timer == null) continue;

                int id;
                try{
                    id = Integer.parseInt(tv_timer.getTag().toString());
                } catch(Exception e){ continue; }
                final Equipamiento item = getEquipamientoFromId(id);

                if(tv_timer == null || item == null || item.getFecha_limited() <= 0 || item.getStock() > 0) continue;
                // The text is set through a post on the label, so it updates on the label's UI
                // thread after this loop returns.
                tv_timer.post(new Runnable() {
                    @Override
                    public void run() {
                        if(tv_timer == null) return;
                        try{
                            tv_timer.setText(Functions.getFormattedTextFromSecs(item.getFecha_limited()));
                        } catch(Exception e){ return; }
                    }
                });
			}
		}

		/**
		 * Caches the limited card's views once per holder, so binding does not repeat the
		 * `findViewById` lookups.
		 */
		private class LimitedItemViewHolder extends RecyclerView.ViewHolder {
			TextView item_tienda_limitado_tv_tiempo, item_tienda_limitado_tv_titulo,
					 item_tienda_limitado_tv_subtitulo,item_tienda_limitado_tv_value,item_tienda_limitado_tv_usos,
					 item_tienda_limitado_tv_tienes,item_tienda_limitado_tv_coste,
					 item_tienda_limitado_tv_info,item_tienda_limitado_tv_requiere;
			ImageView item_tienda_limitado_iv_imagen,item_tienda_limitado_iv_new,item_tienda_limitado_iv_info,
					  item_tienda_limitado_iv_posicion,item_tienda_limitado_iv_bloqueado,
					  item_tienda_limitado_iv_coste;
			LinearLayout item_tienda_limitado_ll_value,item_tienda_limitado_ll_info;
			RelativeLayout item_tienda_limitado_rl_coste, item_tienda_limitado_rl_imagen;

			public LimitedItemViewHolder(View itemView) {
				super(itemView);
				item_tienda_limitado_tv_tiempo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_tiempo);
				item_tienda_limitado_tv_titulo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_titulo);
				item_tienda_limitado_tv_subtitulo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_subtitulo);
				item_tienda_limitado_iv_imagen = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_imagen);
				item_tienda_limitado_iv_new = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_new);
				item_tienda_limitado_iv_info = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_info);
				item_tienda_limitado_ll_value = (LinearLayout) itemView.findViewById(R.id.item_tienda_limitado_ll_value);
				item_tienda_limitado_tv_value = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_value);
				item_tienda_limitado_iv_posicion = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_posicion);
				item_tienda_limitado_iv_bloqueado = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_bloqueado);
				item_tienda_limitado_ll_info = (LinearLayout) itemView.findViewById(R.id.item_tienda_limitado_ll_info);
				item_tienda_limitado_tv_info = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_info);
				item_tienda_limitado_tv_usos = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_usos);
				item_tienda_limitado_tv_tienes = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_tienes);
				item_tienda_limitado_rl_coste = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_coste);
				item_tienda_limitado_tv_coste = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_coste);
				item_tienda_limitado_iv_coste = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_coste);
				item_tienda_limitado_tv_requiere = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_requiere);
				item_tienda_limitado_rl_imagen = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_imagen);
			}
		}

		/**
		 * Caches the standard card's views; the price area is looked up under the shared
		 * `item_tienda_rl_coste` id.
		 */
		private class StandardItemViewHodler extends RecyclerView.ViewHolder {
			TextView item_tienda_normal_tv_titulo, item_tienda_normal_tv_subtitulo, item_tienda_normal_tv_usos,
					item_tienda_normal_tv_tienes, item_tienda_normal_tv_value, item_tienda_normal_tv_coste,
					item_tienda_normal_tv_requiere, item_tienda_normal_tv_info;
			ImageView item_tienda_normal_iv_imagen, item_tienda_normal_iv_new, item_tienda_normal_iv_info,
					item_tienda_normal_iv_bloqueado, item_tienda_normal_iv_coste;
			LinearLayout item_tienda_normal_ll_info, item_tienda_normal_ll_value;
			View item_tienda_normal_pos_color, item_tienda_normal_rl_coste;
			RelativeLayout item_tienda_normal_rl_imagen;

			public StandardItemViewHodler(View itemView) {
				super(itemView);
				item_tienda_normal_tv_titulo = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_titulo);
				item_tienda_normal_tv_subtitulo = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_subtitulo);
				item_tienda_normal_iv_imagen = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_imagen);
				item_tienda_normal_pos_color = itemView.findViewById(R.id.item_tienda_normal_pos_color);
				item_tienda_normal_iv_new = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_new);
				item_tienda_normal_iv_info = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_info);
				item_tienda_normal_ll_value = (LinearLayout) itemView.findViewById(R.id.item_tienda_normal_ll_value);
				item_tienda_normal_tv_value = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_value);
				item_tienda_normal_iv_bloqueado = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_bloqueado);
				item_tienda_normal_ll_info = (LinearLayout) itemView.findViewById(R.id.item_tienda_normal_ll_info);
				item_tienda_normal_tv_info = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_info);
				item_tienda_normal_tv_usos = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_usos);
				item_tienda_normal_tv_tienes = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_tienes);
				item_tienda_normal_rl_coste = itemView.findViewById(R.id.item_tienda_rl_coste);
				item_tienda_normal_tv_coste = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_coste);
				item_tienda_normal_iv_coste = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_coste);
				item_tienda_normal_tv_requiere = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_requiere);
				item_tienda_normal_rl_imagen = (RelativeLayout) itemView.findViewById(R.id.item_tienda_normal_rl_imagen);
			}
		}
	}

}
