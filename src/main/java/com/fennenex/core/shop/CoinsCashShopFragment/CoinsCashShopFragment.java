/*
 * Runs a shop screen that sells either shields or cash, with a second tab of free items drawn from
 * the ads singleton. onActivityCreated reads the arguments to choose the currency (actual 1 or 3)
 * and adapterType, attaches this fragment as the billing callback, can open the free tab, and then
 * builds the presenter. loadListado fills listaCompleta from Config.products_pagos, and the grid
 * adapter reads that same list directly, so the fragment and the adapter share it. A tap on a
 * standard item launches the billing flow; onProductPurchased locks the back action until
 * purchaseCompleted or purchaseFailed releases it. While the free tab is shown, a one-second Timer
 * drives presenter.onCountdownTimerUpdate.
 */
package com.fennenex.core.shop.CoinsCashShopFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.android.billingclient.api.Purchase;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.ads.model.entities.FreeItemType;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.billing.BillingManagerCallback;
import com.fennenex.billing.PurchasesManager;
import com.fennenex.busevents.ads.OnAdsCappingUpdated;
import com.fennenex.busevents.shop.OnItemsChanged;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.shop.CoinsCashShopFragment.presenter.CoinsCashShopFragmentView;
import com.fennenex.core.shop.CoinsCashShopFragment.presenter.CoinsCashShopPresenter;
import com.fennenex.core.shop.CoinsCashShopFragment.presenter.CoinsCashShopPresenterImpl;
import com.fennenex.core.shop.adapter.FreeItemsAdapter;
import com.fennenex.core.shop.adapter.callback.FreeItemsCallbackFactory;
import com.fennenex.core.shop.adapter.callback.SurveysItemCommand;
import com.fennenex.core.shop.shopsection.ShopSection;
import com.fennenex.core.starterpack.StarterPackFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.promotions.Promo;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.iapamazon.AppPurchasingObserver;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class CoinsCashShopFragment extends ShopSection implements PurchasesManager.Callback, BillingManagerCallback, CoinsCashShopFragmentView {
	/**
	 * Tab indices kept in tabActual; because tabActual starts at TAB_COINS, the first
	 * swapToCoinsShop call returns at once.
	 */
	public static final int TAB_COINS = 0, TAB_FREE_ITEMS = 1;
	/**
	 * Argument keys read in onActivityCreated; despite its name, GRATIS_PRODUCT_ID is read as a
	 * boolean that opens the free-items tab on start.
	 */
	public static final String IS_ESCUDOS = "isEscudos", IS_FROM_HOME = "is_from_home", GRATIS_PRODUCT_ID = "free_coins";

	/**
	 * tabActual guards both swap methods against re-entry; adapterType is 1 for shields and 2 for
	 * cash, and it is passed to SurveysItemCommand and FreeItemsCallbackFactory.
	 */
	private int tabActual = TAB_COINS, adapterType;
	/**
	 * The adapter holds no list of its own; every read and clear goes through the fragment's
	 * listaCompleta.
	 */
	private final TiendaEscudosCashAdapter tiendaAdapter = new TiendaEscudosCashAdapter();
	private List<TiendaEscudosCashHolder> listaCompleta = new ArrayList<>();
	private PurchasesManager purchasesManager;

	private FreeItemsAdapter freeItemsAdapter;
	private Timer timer;
	private SurveysItemCommand surveysItemCommand;
	/**
	 * A copy of the singleton's free coins or free cash, replaced by each renderItems call;
	 * loadFreeItems may remove the survey entry from it.
	 */
	private	List<? extends FreeItemEntity> freeItemEntities;
	private boolean isFromHome;
	private CoinsCashShopPresenter presenter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		miInterfaz.getBillingManager().attachCallback(this);
		purchasesManager = new PurchasesManager(miInterfaz, this);

		if(getArguments() != null) {
			// 1 = shields (escudos), 3 = cash
			actual = getArguments().getBoolean(IS_ESCUDOS)?1:3;
			boolean setSwapAGratisEscudos = getArguments().getBoolean(GRATIS_PRODUCT_ID);
			isFromHome = getArguments().getBoolean(IS_FROM_HOME, false);
			// Example: shields give actual 1 and adapterType 1; cash gives actual 3 and
			// adapterType 2.
			adapterType = actual == 1 ? 1 : 2;
			super.onActivityCreated(savedInstanceState);
			if(setSwapAGratisEscudos) {
				swapToEscudosGratis();
			}
		} else {
			super.onActivityCreated(savedInstanceState);
		}

		initializeFragment();
	}

	/**
	 * renderItems runs first so that the presenter receives the current free-items list. actual
	 * and tabActual are handed over as int values, and a later renderItems assigns a new list to
	 * the field without changing the object passed here.
	 */
	private void initializeFragment() {
		renderItems();
		presenter = new CoinsCashShopPresenterImpl(actual, tabActual, freeItemEntities);
		presenter.setView(this);
	}

	/**
	 * Called from setupFreeCoinsAdapter; loadFreeItems dereferences surveysItemCommand, so the
	 * free tab must be set up before free items are loaded.
	 */
	private void createSurveysItemCommand() {
		surveysItemCommand = new SurveysItemCommand(adapterType);
	}
	
	@Override
	protected synchronized void loadListado() {
		if(listaCompleta != null){ // me aseguro de borrar todos los items de la lista
			listaCompleta.clear();
		}else{
			listaCompleta = new ArrayList<>();
		}

		// Also clears listaCompleta, since the adapter's clear acts on that list; no change
		// notification is sent here.
		tiendaAdapter.clear();

		String megapremioProductId = "";
		boolean cargarItemMegapremio = false;

		// With no bundle, megapremioProductId stays empty and cargarItemMegapremio stays false, so
		// only products of the current currency survive the filter below.
		if(Promo.getInstance().getBundle() != null){
			megapremioProductId = Promo.getInstance().getBundle().getProductId();
			int mostrarCarrito = Promo.getInstance().getBundle().getMostrarCarrito();
			cargarItemMegapremio = mostrarCarrito == 1 || mostrarCarrito == 3;
		}

		for(int i=0; i<(Data.getInstance(Config.products_pagos).toJSONArray()).length(); i++){
			TiendaEscudosCashHolder itemOut = new TiendaEscudosCashHolder();
			JSONObject itemIn = Config.products_pagos.optJSONObject(i);

			// A non-object entry in the array yields null and is skipped.
			if(itemIn == null) continue;

			// products of the other currency are only kept when they are the promoted bundle
			if(actual == 1 && itemIn.optInt("tipo") != 1){
				if(!cargarItemMegapremio || !itemIn.optString("id").equals(megapremioProductId)) continue;
				itemOut.megapremio = true;
			}
			else if(actual == 3 && itemIn.optInt("tipo") != 2){
				if(!cargarItemMegapremio || !itemIn.optString("id").equals(megapremioProductId)) continue;
				itemOut.megapremio = true;
			}
			// The opt getters return "" or 0 for missing keys, so an entry with no cash or escudos
			// field ends up with an amount of 0.
			itemOut.product = itemIn.optString("product");
			itemOut.escudos = itemIn.optInt("escudos");
			itemOut.escudos_gratis = itemIn.optInt("escudos_gratis");
			itemOut.nombre = itemIn.optString("nombre");
			itemOut.popular = itemIn.optInt("popular") == 1;
			itemOut.precio = itemIn.optString("precio");
			itemOut.cash = itemIn.optInt("cash");
			itemOut.cash_gratis = itemIn.optInt("cash_gratis");
			
			// The image URL comes from one of three sources: the entry's own imagen, the bundle's
			// shop image for the promoted item, or a built name. The built name uses the fourth
			// segment of product, split on the R.string.punto text (String.split treats that text
			// as a regex). Example: escudos 500 and a product with four or more segments gives
			// "boxshield_" plus that segment plus ".png"; with fewer segments the name is
			// "boxshield_.png".
			if(itemIn.has("imagen") && ! itemIn.optString("imagen").equals("")){
				itemOut.imagen = Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + itemIn.optString("imagen");
			}
			else{
				if(itemOut.megapremio){
					itemOut.imagen = Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + Promo.getInstance().getBundle().getImagenTienda();
				}else{
					String imagen;
					if(itemOut.escudos > 0){
						imagen = "boxshield_";
					}
					else{
						imagen = "boxcash_";
					}
					if(itemOut.product.split(getString(R.string.punto)).length >= 4){
						imagen += itemOut.product.split(getString(R.string.punto))[3];
					}
					itemOut.imagen = Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + imagen + ".png";
				}
			}
			// Only the promoted item gets a countdown; restante stays 0 for the others, so
			// decrementarContadores skips them.
			if(itemOut.megapremio){
				itemOut.restante = Promo.getInstance().getBundle().getRemainingTime();
			}
			listaCompleta.add(itemOut);
		}

		// Sorts the promoted item first, then the rest by ascending amount.
		Collections.sort(listaCompleta, new CompararPorItemEscudosMegapremio());
	}

	@Override
	protected void loadReciclerView(View v) {
		RecyclerView recycler = (RecyclerView) v.findViewById(R.id.tienda_seccion_gv);
		recycler.setHasFixedSize(false);
		recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
		recycler.setAdapter(tiendaAdapter);
	}
	
	@Override
	protected void updateTimers() {
		if(getView() == null) return;

		boolean comprobarActualizacion = tiendaAdapter.decrementarContadores(Tienda.mUpdateRunnable);
		if(comprobarActualizacion){
			miInterfaz.finishFragment();
		}else{
			//recargar actualizamos solo la vista de los items
			tiendaAdapter.updateContadoresUI((RecyclerView)getView().findViewById(R.id.tienda_seccion_gv));
		}
	}

	@Override
	protected void close() {
		AppsFlyerManager.getInstance().trackEvent(miInterfaz, "abandon_in_app_purchase");
		if(getActivity() != null) {
			((MainActivity) getActivity()).getMainAds().sendTapjoyEvent("abandon_in_app_purchase");
		}
		FacebookEvents.trackEvent("abandon_in_app_purchase");
		super.close();
	}

	@Override
	protected void setListeners(View v) {
		super.setListeners(v);
		
		v.findViewById(R.id.tienda_seccion_btn_freecoins).setOnClickListener(arg0 -> swapToEscudosGratis());
		
		v.findViewById(R.id.tienda_seccion_btn_coins).setOnClickListener(arg0 -> swapToCoinsShop());
	}

	@Override
	protected void setHeader(View v){
		super.setHeader(v);
		
		boolean coins = actual == 1;
		
		v.findViewById(R.id.tienda_seccion_rl_filtros_equipamientos).setVisibility(View.VISIBLE);
		v.findViewById(R.id.tienda_seccion_ll_filtros).setVisibility(View.GONE);
		v.findViewById(R.id.tienda_seccion_ll_freecoins).setVisibility(View.VISIBLE);
		((TextView)v.findViewById(R.id.tienda_seccion_tv_freecoins)).setText(Lang.get("shieldcash", coins?"escudos_gratis":"cash_gratis"));
		((TextView)v.findViewById(R.id.tienda_seccion_tv_coins)).setText(Lang.get("shieldcash", coins?"comprar_escudos":"comprar_cash"));
	}
	
	// SUSTITUIR LISTA POR LA DE ESCUDOS---------------------------------------------------------
	public void swapToEscudosGratis() {
		if(tabActual == TAB_FREE_ITEMS) return;

		View rootView = getView();

		if(rootView==null) return;

		rootView.findViewById(R.id.tienda_seccion_gv).setVisibility(View.GONE);
		rootView.findViewById(R.id.tienda_seccion_gv_free).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.tienda_seccion_btn_coins).setBackgroundColor(Color.parseColor("#2f2f2f"));
		((TextView)rootView.findViewById(R.id.tienda_seccion_tv_coins)).setTextColor(Color.parseColor("#ffffff"));
		rootView.findViewById(R.id.tienda_seccion_btn_freecoins).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tienda_seccion_tv_freecoins)).setTextColor(Color.parseColor("#2f2f2f"));
		
		setupFreeCoinsAdapter();
		loadFreeItems();
		startCountdownTimer();

		tabActual = TAB_FREE_ITEMS;
	}

	// SUSTITUIR LISTA POR LA DE COINS---------------------------------------------------------
	public void swapToCoinsShop() {
		if(tabActual == TAB_COINS) return;

		View rootView = getView();

		if(rootView==null) return;

		stopCountdownTimer();

		rootView.findViewById(R.id.tienda_seccion_gv).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.tienda_seccion_gv_free).setVisibility(View.GONE);
		rootView.findViewById(R.id.tienda_seccion_btn_coins).setBackgroundColor(Color.parseColor("#ffffff"));
		((TextView)rootView.findViewById(R.id.tienda_seccion_tv_coins)).setTextColor(Color.parseColor("#2f2f2f"));
		rootView.findViewById(R.id.tienda_seccion_btn_freecoins).setBackgroundColor(Color.parseColor("#2f2f2f"));
		((TextView)rootView.findViewById(R.id.tienda_seccion_tv_freecoins)).setTextColor(Color.parseColor("#ffffff"));
		
		tabActual = TAB_COINS;
	}
	
	/**
	 * Starts the Google Play billing flow for the item's product id; this fragment is attached as
	 * the billing manager's callback in onActivityCreated.
	 */
	private void startPayment(TiendaEscudosCashHolder elemento){
		miInterfaz.getBillingManager().launchPurchaseFlow(elemento.product);
	}
	
	/**
	 * Does nothing while detached. Otherwise it shows a generic error alert whose accept button
	 * removes the alert layer by the inc_alerta layout id.
	 */
	public void loadErrorPago(){
		if(getActivity()==null){
			return;
		}
		View layerView = Dialogs.createViewAlert(miInterfaz,"", Lang.get("error", "error_generico"),0,Lang.get(R.string.common_btnAccept), (v) -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
		});
		miInterfaz.setLayer(layerView);
	}
	
	/**
	 * Amazon purchase path: when AppPurchasingObserver.errorAmazon is set, it shows the error
	 * alert. Otherwise it sends a purchase request and records a PurchaseData for the returned
	 * request id in MainActivity's storage.
	 */
	private void loadPagoAmazon(TiendaEscudosCashHolder elemento) {
		if(AppPurchasingObserver.errorAmazon){
			loadErrorPago();
		}
		else{
			RequestId requestId = PurchasingService.purchase(elemento.product);
			AppPurchasingObserver.PurchaseData data = MainActivity.purchaseDataStorage
					.newPurchaseData(requestId, elemento.product);
			Functions.myLog("IAPAmazon", "onBuyOrangeClick: requestId ("
					+ requestId + ") requestState (" + data.getRequestState()
					+ ")");
		}
	}
	
	@Override
	public void purchaseCompleted(String transactionId, String sku) {
		miInterfaz.setBackEnabled(true);
		miInterfaz.setTransition(false);
		Usuario.getInstance().setForzarHome(true);
	}

	@Override
	public void purchaseFailed(int responseCode) {
		miInterfaz.setBackEnabled(true);
		miInterfaz.setTransition(false);
		loadErrorPago();
	}

	/**
	 * The surveys command must exist before the factory is built, because addSurveys receives it.
	 * The video location depends on the currency and entry point; for example, shields opened from
	 * home use FREE_COINS_HOME_BUTTON, and cash not from home uses FREE_CASH. getView is not
	 * null-checked here; swapToEscudosGratis checks it before calling.
	 */
	public void setupFreeCoinsAdapter() {
		createSurveysItemCommand();

		VideoLocation videoLocation;
		if (actual == 1) {
			videoLocation = isFromHome ? VideoLocation.FREE_COINS_HOME_BUTTON : VideoLocation.FREE_COINS;
		} else {
			videoLocation = isFromHome ? VideoLocation.FREE_CASH_HOME_BUTTON : VideoLocation.FREE_CASH;
		}

		FreeItemsCallbackFactory freeItemsCallbackFactory = new FreeItemsCallbackFactory
				.Builder((MainActivity) getActivity(), adapterType)
				.addVideos(videoLocation)
				.addAccounts()
				.addOffers(isFromHome)
				.addSurveys(surveysItemCommand)
				.build();

		freeItemsAdapter = new FreeItemsAdapter(freeItemsCallbackFactory);
		RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.tienda_seccion_gv_free);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(freeItemsAdapter);
	}

	/**
	 * Copies the singleton's list into a new ArrayList, so removing the survey entry in
	 * loadFreeItems leaves the singleton's list untouched.
	 */
	private void renderItems() {
		if (actual == 1) {
			freeItemEntities = new ArrayList<>(AdsManagerSingleton.getInstance().getFreeCoins());
		} else {
			freeItemEntities = new ArrayList<>(AdsManagerSingleton.getInstance().getFreeCash());
		}
	}

	@Override
	public void loadFreeItems() {
		renderItems();
		if (!surveysItemCommand.isSurveyAvailable()) {
			for (FreeItemEntity freeItemEntity : freeItemEntities) {
				if (FreeItemType.TAPRESEARCH == freeItemEntity.getType()) {
					freeItemEntities.remove(freeItemEntity);
					break;
				}
			}
		}
		freeItemsAdapter.renderItems(freeItemEntities);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OnAdsCappingUpdated event) {
		if(freeItemsAdapter == null) return;

		freeItemsAdapter.notifyDataSetChanged();
	}

	public void onEventMainThread(OnItemsChanged event) {
		// A null list means reload from the ads singleton with the survey filter; a given list is
		// rendered as is, without that filter.
		// The event can arrive before the free-items tab has ever been opened.
		if(freeItemsAdapter == null) return;

		if (event.getFreeItems() == null) {
			loadFreeItems();
			return;
		}

		freeItemsAdapter.renderItems(event.getFreeItems());
	}

	public int getAdapterType() {
		return this.adapterType;
	}

	@Override
	public void onBillingInitialized() {

	}

	@Override
	public void onProductPurchased(String productId, Purchase purchase) {
		miInterfaz.setBackEnabled(false);
		miInterfaz.setTransition(true);
		purchasesManager.dbTmpYconsumirItem(purchase);
	}

	@Override
	public void onProductConsumed(boolean success, @Nonnull Purchase purchase, String msg) {
		purchasesManager.onProductConsumed(success, purchase, msg);
	}

	@Override
	public void onPurchaseHistoryRestored() {

	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {

	}

	@Override
	public void onDestroyView() {
		purchasesManager = null;
		miInterfaz.getBillingManager().deattachCallback(this);
		super.onDestroyView();
		stopCountdownTimer();
	}

	@Override
	public void stopCountdownTimer() {
		if(timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void startCountdownTimer() {
		stopCountdownTimer();
		timer = new Timer();
		// First tick immediately, then every 1000 ms, on the timer thread; ticks are handed to the
		// UI thread and skipped once detached, or once the view is gone when the tick runs.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				getActivity().runOnUiThread(() -> {
					if (getView() != null) presenter.onCountdownTimerUpdate();
				});
			}
		}, 0, 1000);
	}

	@Override
	public void setTextCountdown(String time) {
		TextView textCountdownTV = (TextView) getView().findViewById(R.id.free_items_item_tv_countdown);
		if (textCountdownTV == null) return;
		textCountdownTV.setText(time);
	}

	/**
	 * Promoted items come before all others. Otherwise items are ordered by escudos when positive,
	 * else by cash, ascending. Example: escudos 500 against escudos 100 gives 400, which is
	 * positive, so the 100 item sorts first.
	 */
	public static class CompararPorItemEscudosMegapremio implements Comparator<TiendaEscudosCashHolder> {
		@Override
		public int compare(TiendaEscudosCashHolder o1, TiendaEscudosCashHolder o2) {
			if(o1.megapremio && !o2.megapremio){
				return -1;
			} else if(!o1.megapremio && o2.megapremio){
				return 1;
			} else{
				int puntos1 = o1.escudos > 0?o1.escudos:o1.cash;
				int puntos2 = o2.escudos > 0?o2.escudos:o2.cash;

				return puntos1 - puntos2;
			}
		}
	}
	
	/**
	 * escudos and cash hold the totals including the free part; for example, escudos 1200 with
	 * escudos_gratis 200 shows a footer of 1000 plus 200 free. restante is the bundle countdown,
	 * and megapremio marks the promoted item.
	 */
	public class TiendaEscudosCashHolder {
		String product, nombre, precio, imagen;
		int escudos, escudos_gratis, cash, cash_gratis;
		boolean popular;
		long restante;
		boolean megapremio;
	}

	/**
	 * Two row types, chosen by megapremio; all data comes from the fragment's listaCompleta.
	 */
	protected class TiendaEscudosCashAdapter extends RecyclerView.Adapter {

		private static final int STANDARD_ITEM = 1;
		private static final int LIMITED_ITEM = 2;

		public void clear() { listaCompleta.clear();}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if(viewType == LIMITED_ITEM) {
				return new LimitedItemViewHolder(LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_tienda_limitado, parent, false));
			}
			return new StandardItemViewHodler(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_tienda_normal, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The casts below rely on getItemViewType returning LIMITED_ITEM exactly when
			// megapremio is set.
			TiendaEscudosCashHolder e = listaCompleta.get(position);
			if(e.megapremio) {
				setLimitedViewHolder((LimitedItemViewHolder) holder, e);
				return;
			}
			setStandardViewHolder((StandardItemViewHodler) holder, e);
		}

		/**
		 * Recycled holders are reset view by view. The title shows cash when positive, else
		 * escudos. The price text is set only when the billing manager returns details for the
		 * product.
		 */
		private void setStandardViewHolder(StandardItemViewHodler holder, TiendaEscudosCashHolder e) {
			holder.item_tienda_normal_tv_titulo.setText(Functions.formatNumber(e.cash > 0 ? e.cash : e.escudos));
			holder.item_tienda_normal_tv_subtitulo.setText(e.nombre);

			holder.item_tienda_normal_tv_foot.setVisibility(View.VISIBLE);
			holder.item_tienda_normal_ll_usos.setVisibility(View.GONE);
			holder.item_tienda_normal_ll_value.setVisibility(View.GONE);
			holder.item_tienda_normal_iv_info.setVisibility(View.GONE);
			holder.item_tienda_normal_rl_imagen.setOnClickListener(null);
			holder.item_tienda_normal_iv_bloqueado.setVisibility(View.GONE);
			holder.item_tienda_normal_tv_coste.setText(Lang.get(R.string.common_btnBuy));
			holder.item_tienda_normal_iv_coste.setVisibility(View.GONE);
			holder.item_tienda_normal_tv_requiere.setVisibility(View.GONE);
			holder.item_tienda_normal_iv_new.setVisibility(View.GONE);
			holder.item_tienda_normal_iv_popular.setVisibility(e.popular ? View.VISIBLE : View.GONE);
			holder.item_tienda_normal_rl_ribbon.setVisibility(View.VISIBLE);
			if(miInterfaz.getBillingManager().getPurchaseDetails(e.product) != null) {
				holder.item_tienda_normal_tv_price.setText(miInterfaz.getBillingManager().getPurchaseDetails(e.product).getPrice());
			}

			// When both currencies have a free part, the escudos footer wins because it is written
			// second; when neither has one, the footer text is not set here.
			if(e.cash > 0 && e.cash_gratis > 0){
				holder.item_tienda_normal_tv_foot.setText(Functions.formatNumber(e.cash-e.cash_gratis) + " + " + Functions.formatNumber(e.cash_gratis) + " " + Lang.get("comun", "gratis"));
			}

			if(e.escudos > 0 && e.escudos_gratis > 0){
				holder.item_tienda_normal_tv_foot.setText(Functions.formatNumber(e.escudos-e.escudos_gratis) + " + " + Functions.formatNumber(e.escudos_gratis) + " " + Lang.get("comun", "gratis"));
			}

			ImageDownloader.getInstance().setImageCache(e.imagen, holder.item_tienda_normal_iv_imagen);

			// When the info side is showing, flipViews is called on the info and image views
			// before both are forced to image-visible and info-gone below.
			if(holder.item_tienda_normal_ll_info.getVisibility() == View.VISIBLE){
				flipViews(holder.item_tienda_normal_ll_info, holder.item_tienda_normal_rl_imagen);
			}

			holder.item_tienda_normal_rl_imagen.setVisibility(View.VISIBLE);
			holder.item_tienda_normal_ll_info.setVisibility(View.GONE);
			// The cost area darkens on touch and starts the purchase for the bound item e.
			holder.item_tienda_normal_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			holder.item_tienda_normal_rl_coste.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPayment(e);
				}
			});
		}

		/**
		 * Only promoted items reach here, so the cost button always shows the mas_info text.
		 * Tapping it closes the shop and opens StarterPackFragment instead of purchasing.
		 */
		private void setLimitedViewHolder(LimitedItemViewHolder holder, TiendaEscudosCashHolder e) {
			holder.item_tienda_limitado_tv_titulo.setText(Promo.getInstance().getBundle().getName());
			holder.item_tienda_limitado_tv_subtitulo.setText("");

			holder.item_tienda_limitado_tv_foot.setVisibility(View.VISIBLE);
			holder.item_tienda_limitado_ll_usos.setVisibility(View.GONE);
			holder.item_tienda_limitado_ll_value.setVisibility(View.GONE);
			holder.item_tienda_limitado_iv_bloqueado.setVisibility(View.GONE);
			holder.item_tienda_limitado_rl_coste.setVisibility(View.VISIBLE);
			holder.item_tienda_limitado_tv_requiere.setVisibility(View.GONE);
			holder.item_tienda_limitado_iv_posicion.setVisibility(View.GONE);
			holder.item_tienda_limitado_iv_new.setVisibility(View.GONE);
			holder.item_tienda_limitado_iv_popular.setVisibility(e.popular ? View.VISIBLE : View.GONE);
			holder.item_tienda_limitado_tv_coste.setText(e.megapremio ? Lang.get("shieldcash", "mas_info") : Lang.get(R.string.common_btnBuy));
			holder.item_tienda_limitado_iv_coste.setVisibility(View.GONE);
			holder.item_tienda_limitado_iv_info.setVisibility(View.GONE);
			holder.item_tienda_limitado_rl_imagen.setOnClickListener(null);

			ImageDownloader.getInstance().setImageCache(e.imagen, holder.item_tienda_limitado_iv_imagen);

			if(e.cash > 0 && e.cash_gratis > 0){
				holder.item_tienda_limitado_tv_foot.setText(Functions.formatNumber(e.cash-e.cash_gratis) + " + " + Functions.formatNumber(e.cash_gratis) + " " + Lang.get("comun", "gratis"));
			}

			if(e.escudos > 0 && e.escudos_gratis > 0){
				holder.item_tienda_limitado_tv_foot.setText(Functions.formatNumber(e.escudos-e.escudos_gratis) + " + " + Functions.formatNumber(e.escudos_gratis) + " " + Lang.get("comun", "gratis"));
			}

			if(holder.item_tienda_limitado_ll_info.getVisibility() == View.VISIBLE){
				flipViews(holder.item_tienda_limitado_ll_info, holder.item_tienda_limitado_rl_imagen);
			}

			holder.item_tienda_limitado_rl_imagen.setVisibility(View.VISIBLE);
			holder.item_tienda_limitado_ll_info.setVisibility(View.GONE);
			holder.item_tienda_limitado_rl_coste.setOnTouchListener(new DarkOnTouchListener());
			holder.item_tienda_limitado_rl_coste.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.finishFragment();
					miInterfaz.cambiarDeFragment(new StarterPackFragment());
				}
			});
			// The product tag lets updateContadoresUI find this row's item; a zero countdown hides
			// the time text.
			if(e.restante > 0){
				holder.item_tienda_limitado_tv_tiempo.setText(Functions.getFormattedTextFromSecs(e.restante));
				holder.item_tienda_limitado_tv_tiempo.setTag(e.product);
			}else{
				holder.item_tienda_limitado_tv_tiempo.setVisibility(View.GONE);
			}
		}

		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public int getItemCount() {
			return listaCompleta.size();
		}

		@Override
		public int getItemViewType(int position) {
			return listaCompleta.get(position).megapremio ? LIMITED_ITEM : STANDARD_ITEM;
		}

		public void add() {
			if(listaCompleta==null) {
				return;
			}
			if(listaCompleta.size()==0) {
				return;
			}
			clear();
			for(TiendaEscudosCashHolder li:listaCompleta){
				listaCompleta.add(li);
			}
		}
		
		/**
		 * Each call decrements every positive restante by one. At the first item that reaches
		 * zero, it stops, runs the runnable and returns true; items after it are not decremented
		 * in that call. Example: restante 2 returns false on the first call and true on the
		 * second.
		 */
		public synchronized boolean decrementarContadores(Runnable mUpdateRunnable){
			boolean actualizar = false;

			if(listaCompleta == null) return false;

			for(TiendaEscudosCashHolder tih : listaCompleta){
				if(tih.restante > 0){
					tih.restante--;
					if(tih.restante == 0){
						actualizar = true;
						break;
					}
				}
			}

			if(actualizar){
				mUpdateRunnable.run();
			}

			return actualizar;
		}

		/**
		 * Walks only the attached child views; standard rows have no time view and are skipped. A
		 * missing tag or an unknown product throws inside the try, and that child is skipped. The
		 * new text is posted to the view.
		 */
		public synchronized void updateContadoresUI(RecyclerView recyclerView){
			if(recyclerView == null) return;
			for(int index = 0; index<recyclerView.getChildCount();index++){
				final TextView tv_tiempo = (TextView)recyclerView.getChildAt(index).findViewById(R.id.item_tienda_limitado_tv_tiempo);

				if(tv_tiempo == null){
					continue;
				}

				try{
					final TiendaEscudosCashHolder e = getProductById(tv_tiempo.getTag().toString());

					if(tv_tiempo != null && e.restante > 0){
						tv_tiempo.post(new Runnable() {
							@Override
							public void run() {
								if(tv_tiempo != null){
									try{
										tv_tiempo.setText(Functions.getFormattedTextFromSecs(e.restante));
									}catch (Exception ignored){
									}
								}
							}
						});
					}

				}catch(Exception ignored){
				}

			}
		}

		/**
		 * Linear search returning the first item whose product matches, or null when none does.
		 */
		public TiendaEscudosCashHolder getProductById(String product){
			for(TiendaEscudosCashHolder item: listaCompleta){
				if(item.product.equals(product)){
					return item;
				}
			}
			return null;
		}

		/**
		 * Looks up each child view once per holder; the cost area uses the item_tienda_rl_coste
		 * id, not a normal-prefixed one.
		 */
		private class StandardItemViewHodler extends RecyclerView.ViewHolder {
			TextView item_tienda_normal_tv_titulo;
			TextView item_tienda_normal_tv_subtitulo;
			ImageView item_tienda_normal_iv_imagen;
			ImageView item_tienda_normal_iv_new;
			ImageView item_tienda_normal_iv_popular;
			ImageView item_tienda_normal_iv_info;
			LinearLayout item_tienda_normal_ll_value;
			TextView item_tienda_normal_tv_value;
			ImageView item_tienda_normal_iv_bloqueado;
			LinearLayout item_tienda_normal_ll_info;
			TextView item_tienda_normal_tv_info;
			TextView item_tienda_normal_tv_usos;
			TextView item_tienda_normal_tv_tienes;
			View item_tienda_normal_ll_usos;
			TextView item_tienda_normal_tv_foot;
			View item_tienda_normal_rl_coste;
			TextView item_tienda_normal_tv_coste;
			ImageView item_tienda_normal_iv_coste;
			TextView item_tienda_normal_tv_requiere;

			RelativeLayout item_tienda_normal_rl_ribbon;
			TextView item_tienda_normal_tv_price;

			RelativeLayout item_tienda_normal_rl_imagen;

			public StandardItemViewHodler(View itemView) {
				super(itemView);
				item_tienda_normal_tv_titulo = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_titulo);
				item_tienda_normal_tv_subtitulo = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_subtitulo);
				item_tienda_normal_iv_imagen = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_imagen);
				item_tienda_normal_iv_new = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_new);
				item_tienda_normal_iv_popular = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_popular);
				item_tienda_normal_iv_info = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_info);
				item_tienda_normal_ll_value = (LinearLayout) itemView.findViewById(R.id.item_tienda_normal_ll_value);
				item_tienda_normal_tv_value = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_value);
				item_tienda_normal_iv_bloqueado = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_bloqueado);
				item_tienda_normal_ll_info = (LinearLayout) itemView.findViewById(R.id.item_tienda_normal_ll_info);
				item_tienda_normal_tv_info = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_info);
				item_tienda_normal_tv_usos = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_usos);
				item_tienda_normal_tv_tienes = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_tienes);
				item_tienda_normal_ll_usos = itemView.findViewById(R.id.item_tienda_normal_ll_usos);
				item_tienda_normal_tv_foot = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_foot);
				item_tienda_normal_rl_coste = itemView.findViewById(R.id.item_tienda_rl_coste);
				item_tienda_normal_tv_coste = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_coste);
				item_tienda_normal_iv_coste = (ImageView) itemView.findViewById(R.id.item_tienda_normal_iv_coste);
				item_tienda_normal_tv_requiere = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_requiere);

				item_tienda_normal_rl_ribbon = (RelativeLayout) itemView.findViewById(R.id.item_tienda_normal_rl_ribbon);
				item_tienda_normal_tv_price = (TextView) itemView.findViewById(R.id.item_tienda_normal_tv_price);

				item_tienda_normal_rl_imagen = (RelativeLayout) itemView.findViewById(R.id.item_tienda_normal_rl_imagen);
			}
		}
		/**
		 * Same pattern as the standard holder, plus the countdown text and the position icon used
		 * by promoted rows.
		 */
		private class LimitedItemViewHolder extends RecyclerView.ViewHolder {
			TextView item_tienda_limitado_tv_tiempo;
			TextView item_tienda_limitado_tv_titulo;
			TextView item_tienda_limitado_tv_subtitulo;
			ImageView item_tienda_limitado_iv_imagen;
			ImageView item_tienda_limitado_iv_new;
			ImageView item_tienda_limitado_iv_popular;
			ImageView item_tienda_limitado_iv_info;
			LinearLayout item_tienda_limitado_ll_value;
			TextView item_tienda_limitado_tv_value;
			ImageView item_tienda_limitado_iv_bloqueado;
			LinearLayout item_tienda_limitado_ll_info;
			TextView item_tienda_limitado_tv_info;
			TextView item_tienda_limitado_tv_usos;
			TextView item_tienda_limitado_tv_tienes;
			View item_tienda_limitado_ll_usos;
			TextView item_tienda_limitado_tv_foot;
			RelativeLayout item_tienda_limitado_rl_coste;
			TextView item_tienda_limitado_tv_coste;
			ImageView item_tienda_limitado_iv_coste;
			TextView item_tienda_limitado_tv_requiere;
			ImageView item_tienda_limitado_iv_posicion;

			RelativeLayout item_tienda_limitado_rl_ribbon;
			TextView item_tienda_limitado_tv_price;

			RelativeLayout item_tienda_limitado_rl_imagen;

			public LimitedItemViewHolder(View itemView) {
				super(itemView);
				item_tienda_limitado_tv_tiempo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_tiempo);
				item_tienda_limitado_tv_titulo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_titulo);
				item_tienda_limitado_tv_subtitulo = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_subtitulo);
				item_tienda_limitado_iv_imagen = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_imagen);
				item_tienda_limitado_iv_new = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_new);
				item_tienda_limitado_iv_popular = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_popular);
				item_tienda_limitado_iv_info = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_info);
				item_tienda_limitado_ll_value = (LinearLayout) itemView.findViewById(R.id.item_tienda_limitado_ll_value);
				item_tienda_limitado_tv_value = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_value);
				item_tienda_limitado_iv_posicion = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_posicion);
				item_tienda_limitado_iv_bloqueado = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_bloqueado);
				item_tienda_limitado_ll_info = (LinearLayout) itemView.findViewById(R.id.item_tienda_limitado_ll_info);
				item_tienda_limitado_tv_info = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_info);
				item_tienda_limitado_tv_usos = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_usos);
				item_tienda_limitado_tv_tienes = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_tienes);
				item_tienda_limitado_ll_usos = itemView.findViewById(R.id.item_tienda_limitado_ll_usos);
				item_tienda_limitado_tv_foot = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_foot);
				item_tienda_limitado_rl_coste = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_coste);
				item_tienda_limitado_tv_coste = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_coste);
				item_tienda_limitado_iv_coste = (ImageView) itemView.findViewById(R.id.item_tienda_limitado_iv_coste);
				item_tienda_limitado_tv_requiere = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_requiere);

				item_tienda_limitado_rl_ribbon = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_ribbon);
				item_tienda_limitado_tv_price = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_price);

				item_tienda_limitado_rl_imagen = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_imagen);
			}
		}

	}

}
