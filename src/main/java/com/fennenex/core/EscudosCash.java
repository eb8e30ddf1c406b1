/*
 * Builds an in-app store screen that sells either shields or cash, chosen by the IS_ESCUDOS
 * argument, with shields when the argument is absent. On activity creation it wires an IabManager
 * whose callbacks become integer codes posted to mHandler, and a first code of 1001 triggers
 * loadData. loadData asks the manager for the matching SKUs and then builds the store view. That
 * view is inflated once into vTienda, shown as a layer through miInterfaz, and filled with one
 * pager item per product from Config.products_pagos; a promoted bundle from Promo is placed first
 * and leads to StarterPack. Purchase results return through mHandler, which locks or unlocks back
 * navigation, shows an error dialog, or refreshes the balance and rebuilds the items.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.fennenex.appsflyer.AppsFlyerImp;
import com.fennenex.busevents.header.UpdateHeaderEvent;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.starterpack.StarterPack;
import com.fennenex.data.Config;
import com.fennenex.data.Contador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.promotions.Promo;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.iab.IabManager;
import com.fennenex.iapamazon.AppPurchasingObserver;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.libftbads.AdsManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.gameanalytics.sdk.GameAnalytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class EscudosCash extends CommonFragment {
	//Static
	public static String IS_ESCUDOS = "isEscudos";
	
	//Locales
	private Contador contador;
	/**
	 * Closes the fragment through miInterfaz when run.
	 */
	final Runnable rscError = new Runnable() {
		public void run() {
			miInterfaz.finishFragment();	
		}
	};
	
	//Propias de la clase
	private final List<Holder> list = new ArrayList<>();
	/**
	 * True shows the shield store and false the cash store; it stays true when no arguments were
	 * set.
	 */
	private boolean isEscudos = true;
	/**
	 * Balance label of whichever view was built last. actualizarVista writes to it and does
	 * nothing while it is null.
	 */
	private TextView tvNumEscCash = null;
	private IabManager iabManager = null;
	/**
	 * Store layout inflated on the first load and reused afterwards, so repeated loads refill the
	 * same layer instead of adding another one.
	 */
	private View vTienda = null;
	
	/**
	 * Empty constructor the framework uses when it recreates the fragment; the mode then comes
	 * from the saved arguments.
	 */
	public EscudosCash() {
	}
	
	/**
	 * Puts the mode into the arguments bundle rather than a field, so it survives recreation
	 * through the empty constructor.
	 */
	public EscudosCash(boolean isEscudos) {
		Bundle args = new Bundle();
		args.putBoolean(IS_ESCUDOS, isEscudos);
		setArguments(args);
	}
	
	/**
	 * Run by the Contador when the promoted bundle's countdown ends. It rebuilds the current view
	 * on the UI thread, and that rebuild starts a new countdown only if the bundle still reports
	 * time left.
	 */
	private final Runnable rEndCountdownMegapremio = new Runnable() {
		
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (isEscudos)
						loadEscudosView();
					else
						loadCashView();					
				}
			});
		}
	};
   
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment's own view is only this layout; the store itself is shown as a separate
		// layer added through miInterfaz.setLayer.
		return inflater.inflate(R.layout.vacio, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Arguments override the default mode; without them the shield store is shown.
		if (getArguments() != null)
			isEscudos = getArguments().getBoolean(IS_ESCUDOS);
		
		//para Android
		iabManager = new IabManager(getActivity());
		// The manager's results reach mHandler as the response codes it handles: 0 completed,
		// 1 halfway, -3 failed; 1001 (set up) is sent at once and loads the products.
		iabManager.setListener(new IabManager.IabManagerListener() {
			public void PurchaseCompleted(String sRespuesta, String sku) { sendResponse(0); }
			public void PurchaseHalfway() { sendResponse(1); }
			public void PurchaseFailed(int iReturnResult) { sendResponse(-3); }
		});
		sendResponse(1001);
		// Stores the manager on miInterfaz; the buy buttons read it back through getIabManager
		// when they launch a purchase.
		miInterfaz.setIabManager(iabManager);
	}
	
	private void loadData(){
		// Does nothing unless the fragment view exists and is shown. Calls made before that point
		// neither refresh the inventory nor build a store view.
		if(getView() != null && getView().isShown()){
			List<String> listOfSkus = new ArrayList<>();
	        
	        for(int currentProduct = 0; currentProduct < Config.products_pagos.length(); currentProduct++){
	        	JSONObject jProduct = Config.products_pagos.optJSONObject(currentProduct);
	        	int productType = Data.getInstance(jProduct).getInt("tipo").toInt();
	        	
	        	// Type 2 is skipped for shields and type 1 for cash, so any other type enters both
	        	// SKU lists. For example, tipo 3 is requested in both modes, while tipo 1 is
	        	// requested only for shields.
	        	boolean isValidCoinProduct = isEscudos && productType != 2;
	        	boolean isValidCashProduct = !isEscudos && productType != 1;
	        	boolean isValidProduct = (isValidCoinProduct || isValidCashProduct);
	        	if(isValidProduct){
	        		listOfSkus.add(Data.getInstance(jProduct).getString("product").toString());
	        	}
	        }
	        // Realizamos las peticiones a la api
	        iabManager.refreshInventory(new ArrayList<>(listOfSkus));
	        
	        // The view is built right after the refresh request, without waiting for its result.
	        if(isEscudos)
	        	loadEscudosView();
			else
				loadCashView();
		}
	}
	
	private void loadEscudosView() {
		// True only when vTienda is inflated here for the first time; it decides below whether the
		// layer is added.
		final boolean addLayer;
		
		list.clear();
		
		if(vTienda == null) {
			vTienda = Layer.inflar(getActivity(), R.layout.tienda_shields, null, false);
			addLayer = true;
		}
		else {
			addLayer = false;
		}
	        
        // If inflation returned null, the fragment closes and no view is built.
        if(vTienda == null)
			miInterfaz.finishFragment();
		else {
			// Gives the layer an id derived from the layout; the close button and refreshUI use
			// that id to find or remove it.
			vTienda.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_shields));
			
			((TextView)vTienda.findViewById(R.id.tienda_shields_tv_comprar_escudos)).setText(Lang.get("shieldcash", "comprar_escudos"));
			((TextView)vTienda.findViewById(R.id.tienda_shields_tv_escudos)).setText(Lang.get("comun", "escudos"));			
			// Closing reports the abandon event to three analytics services, removes the layer by
			// its id and finishes the fragment.
			vTienda.findViewById(R.id.tienda_iv_cerrar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppsFlyerImp.getInstance().trackEvent(miInterfaz, "abandon_in_app_purchase");
					AdsManager.getInstance().getTapJoy().sendEvent(miInterfaz, "abandon_in_app_purchase");
					FacebookEvents.trackEvent("abandon_in_app_purchase");
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_shields));
					miInterfaz.finishFragment();
				}
			});
			
			((TextView)vTienda.findViewById(R.id.tienda_shields_tv_shields)).setText(Functions.formatearNumero(Usuario.getInstance().getEscudos()));
			// Kept so that actualizarVista can update the shield balance later.
			tvNumEscCash = (TextView)vTienda.findViewById(R.id.tienda_shields_tv_shields);
			
			final HorizontalPager parent =  (HorizontalPager) vTienda.findViewById(R.id.tienda_shields_hp);
			parent.setFadingEdgeLength(60);
			// Clears the items from an earlier load and returns to the first page before new items
			// are added.
			parent.removeAllViews();
			parent.setCurrentScreen(0, false);
			
			// With no products at all, the pager is hidden.
			if(Data.getInstance(Config.products_pagos).toJSONArray().length() == 0)
				parent.setVisibility(View.GONE);
		
			final String idProductoPromocionado;	
			final boolean mostrarEnCarrito;
			
			// Bundle display codes 1 and 3 allow the promoted product in the shield store. The
			// cash view uses 2 and 3, so code 3 shows it in both stores.
			if (Promo.getInstance().getBundle() != null){
				idProductoPromocionado = Promo.getInstance().getBundle().getProductId();		
				int carrito = Promo.getInstance().getBundle().getMostrarCarrito();
				mostrarEnCarrito = carrito == 1 || carrito == 3;
			}
			else{
				idProductoPromocionado = "";
				mostrarEnCarrito = false;
			}
			
			for (int i = 0; i < Data.getInstance(Config.products_pagos).toJSONArray().length(); i++) {
				Holder h = new Holder();
				JSONObject producto = Config.products_pagos.optJSONObject(i);
				
				if (producto != null) {
					int tipo = producto.optInt("tipo");

					// Only type 1 products are listed. A product of another type is kept, and
					// marked megapremio, only when the display code allows it and its id equals
					// the bundle's product id. Without a bundle the id is the empty string, so
					// only type 1 products remain.
					if (tipo != 1) { //No ponemos el cash
						if (mostrarEnCarrito && producto.optString("id").equals(idProductoPromocionado))
							h.megapremio = true;
						else
							continue;
					}
				
					h.product = producto.optString("product");
					h.escudos = producto.optInt("escudos");
					h.escudos_gratis = producto.optInt("escudos_gratis");
					h.nombre = producto.optString("nombre");
					h.popular = producto.optInt("popular");
					h.precio = producto.optString("precio");
					h.cash = producto.optInt("cash");
					h.cash_gratis = producto.optInt("cash_gratis");
					// optInt gives 0 for a missing oferta, so only an explicit 1 marks an offer.
					h.oferta = producto.optInt("oferta") == 1;
					
					list.add(h);
				}
			}
			
			//Pone primero el producto en "carrito" si existe y luego las ofertas
			Collections.sort(list, new CompararPorItemEscudosMegapremio());
			
			// Items are inflated in a runnable posted to the pager, so they are built from list as
			// it stands when that runnable runs.
			parent.post(new Runnable() {
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						View item = Layer.inflar(getActivity(), R.layout.item_tienda_comprar_escudos, null, false);			
						final Holder h = list.get(i);
						
						// If an item cannot be inflated, the loop returns at once, leaving later
						// items and the page indicator unset.
						if(item == null)
							return;
						
						String img_bg = "boxshield_";
						
						// The promoted item shows the bundle's own shop image and hides its
						// counts, and its button leads to StarterPack instead of a purchase.
						if (h.megapremio) {
							ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + Promo.getInstance().getBundle().getImagenTienda(), 
									(ImageView) item.findViewById(R.id.item_tienda_comprar_escudos_iv_fondo));

							item.findViewById(R.id.item_tienda_comprar_escudos_tv_mega_countdown).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_title).setVisibility(View.GONE);
							
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_totales).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_base).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_gratis).setVisibility(View.GONE);
							
							//Agregar evento al boton comprar
							item.findViewById(R.id.item_tienda_comprar_escudos_iv_comprar).setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View view){
									//Cerrar fragment y lanzar starterpack
									miInterfaz.finishFragment();
									miInterfaz.cambiarDeFragment(new StarterPack());
								}
							});
							
							//Agregar texto al boton comprar
							((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_comprar)).setText(Lang.get("shieldcash", "mas_info"));
							
							// The title label was hidden above and is shown again only while time
							// remains, now holding the countdown text.
							long remainingTime = Promo.getInstance().getBundle().getRemainingTime();
							if (remainingTime > 0) {
								item.findViewById(R.id.item_tienda_comprar_escudos_tv_title).setVisibility(View.VISIBLE);
								// Any earlier countdown is stopped first, so only the newest one
								// can fire rEndCountdownMegapremio.
								if (contador != null)
									contador.stop();
								contador = new Contador(remainingTime,
										(TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_title), rEndCountdownMegapremio);
								
								contador.start();
							}
						}
						else {
							// A product id that splits into at least four parts on the punto
							// string adds its fourth part to the background image name; otherwise
							// the plain prefix is used.
							if(h.product.split(getString(R.string.punto)).length >= 4)
								img_bg += h.product.split(getString(R.string.punto))[3];
							
							ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + img_bg + ".png",	
									(ImageView) item.findViewById(R.id.item_tienda_comprar_escudos_iv_fondo));

							item.findViewById(R.id.item_tienda_comprar_escudos_tv_mega_countdown).setVisibility(View.GONE);

							((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_title)).setText(h.nombre);
							
							((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_totales)).setText(Functions.formatearNumero(h.escudos));
							// The total label is hidden when the product carries no shields.
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_totales).setVisibility(h.escudos == 0 ? View.GONE : View.VISIBLE);

							// With free shields, the total is split into a paid part and a free
							// part. For example, escudos 1200 with escudos_gratis 200 shows 1000
							// and "+200" followed by the translated free word, because megapremio
							// is false in this branch.
							if(h.escudos_gratis > 0) {
								item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_base).setVisibility(View.VISIBLE);
								item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_gratis).setVisibility(View.VISIBLE);
								((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_base)).setText(Functions.formatearNumero(h.megapremio ? h.escudos : h.escudos - h.escudos_gratis));
								((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_gratis)).setText("+" + Functions.formatearNumero(h.escudos_gratis) +" "+ Lang.get("comun", "gratis"));
							} 
							else {
								item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_base).setVisibility(View.GONE);
								item.findViewById(R.id.item_tienda_comprar_escudos_tv_escudos_gratis).setVisibility(View.GONE);
							}

							// Regular items start a purchase of their SKU through the manager
							// stored on miInterfaz, and the outcome comes back as a code to
							// mHandler.
							item.findViewById(R.id.item_tienda_comprar_escudos_iv_comprar).setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View view) {
									miInterfaz.getIabManager().launchPurchaseFlow(h.product);
								}
							});
							
							((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_comprar)).setText(Lang.get("comun", "comprar"));
						}
						
						// The popular badge appears only when popular equals 1.
						if (h.popular == 1) {
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_popular).setVisibility(View.VISIBLE);
							((TextView) item.findViewById(R.id.item_tienda_comprar_escudos_tv_popular)).setText(Lang.get("shieldcash", "popular"));
						}
						else 
							item.findViewById(R.id.item_tienda_comprar_escudos_tv_popular).setVisibility(View.GONE);
						
						parent.addView(item);
					}
					
					//Separadores
					parent.setSeparadorView((LinearLayout) vTienda.findViewById(R.id.tienda_shields_ll_pageindicator));
				}
			});
			
			// The layer is added only on first inflation; later reloads refill the layer already
			// shown.
			if(addLayer)
				miInterfaz.setLayer(vTienda);
			
			// Opening the shield store is reported to two analytics services on every load,
			// reloads included.
			AppsFlyerImp.getInstance().trackEvent(miInterfaz, "buy_coins_open");
			AdsManager.getInstance().getTapJoy().sendEvent(miInterfaz, "buy_coins_open");
		}
	}
	
    /**
     * Same flow as loadEscudosView, but with tipo 2 products, display codes 2 and 3, cash amounts
     * instead of shields, the countdown in its own label, and the buy listener on the button's
     * text label.
     */
    private void loadCashView() {

		final boolean addLayer;
    
    	if(list != null)
    		list.clear();

		if(vTienda == null) {
			vTienda = Layer.inflar(getActivity(), R.layout.tienda_cash, null, false);
			addLayer = true;
		}
		else{
			addLayer = false;
		}

		if(vTienda == null)
			miInterfaz.finishFragment();
		else {
			vTienda.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_cash));
			
			((TextView)vTienda.findViewById(R.id.tienda_cash_tv_comprar_cash)).setText(Lang.get("shieldcash", "comprar_cash"));
			((TextView)vTienda.findViewById(R.id.tienda_cash_tv_cash)).setText(Lang.get("comun", "cash"));
			
			vTienda.findViewById(R.id.tienda_iv_cerrar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppsFlyerImp.getInstance().trackEvent(miInterfaz, "abandon_in_app_purchase");
					AdsManager.getInstance().getTapJoy().sendEvent(miInterfaz, "abandon_in_app_purchase");
					FacebookEvents.trackEvent("abandon_in_app_purchase");
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_cash));
					miInterfaz.finishFragment();
				}
			});
			
			((TextView)vTienda.findViewById(R.id.tienda_cash_tv_cash_total)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
			// Kept so that actualizarVista can update the cash balance later.
			tvNumEscCash = (TextView)vTienda.findViewById(R.id.tienda_cash_tv_cash_total);
			
			final HorizontalPager parent =  (HorizontalPager) vTienda.findViewById(R.id.tienda_cash_hp);
			parent.setFadingEdgeLength(60);
			parent.removeAllViews();
			parent.setCurrentScreen(0, false);

			if(Data.getInstance(Config.products_pagos).toJSONArray().length() == 0)
				parent.setVisibility(View.GONE);
			
	        final String idProductoPromocionado;
	        final boolean mostrarEnCarrito;
	        
	        if (Promo.getInstance().getBundle() != null){
	        	idProductoPromocionado = Promo.getInstance().getBundle().getProductId();
	        	int carrito = Promo.getInstance().getBundle().getMostrarCarrito();
	        	mostrarEnCarrito = carrito == 2 || carrito == 3;
	        }
	        else{
	        	idProductoPromocionado = "";
	        	mostrarEnCarrito = false;
	        }
	        
			for (int i = 0; i < Data.getInstance(Config.products_pagos).toJSONArray().length(); i++) {
				Holder h = new Holder();
				JSONObject producto = Config.products_pagos.optJSONObject(i);
				int tipo = producto.optInt("tipo");

				// Only type 2 products are listed, plus the promoted product when display codes 2
				// or 3 allow it and the id matches.
				if (tipo != 2) { //No ponemos los escudos
					if (mostrarEnCarrito && producto.optString("id").equals(idProductoPromocionado))
						h.megapremio = true;
					else
						continue;
				}

				h.product = producto.optString("product");
				h.escudos = producto.optInt("escudos");
				h.escudos_gratis = producto.optInt("escudos_gratis");
				h.cash = producto.optInt("cash");
				h.cash_gratis = producto.optInt("cash_gratis");
				h.nombre = producto.optString("nombre");
				h.popular = producto.optInt("popular");
				h.precio = producto.optString("precio");
				
				// A missing oferta reads as -1 here, so, as in the shield view, only an explicit 1
				// marks an offer.
				if(producto.optInt("oferta", -1) == 1)
					h.oferta = true;
				else
					h.oferta = false;
				
				list.add(h);
			}
			
			//Pone primero el producto en "carrito" si existe y luego las ofertas
			Collections.sort(list, new CompararPorItemEscudosMegapremio());
			
			parent.post(new Runnable() {
				public void run() {
					// The loop runs over the full product count but breaks once i passes the end
					// of list, so only the listed products get items.
					for (int i = 0; i < Data.getInstance(Config.products_pagos).toJSONArray().length(); i++) {
						View item = Layer.inflar(getActivity(), R.layout.item_tienda_comprar_cash, null, false);
						
						if (i >= list.size()) //Solo ponemos los productos de la lista
							break;
						
						final Holder h = list.get(i);
	
						if(item == null)
							return;
	
						String img_bg = "boxcash_";
						
						// Promoted items get the "offer" suffix, but their branch below loads the
						// bundle's image instead, so img_bg only reaches regular items.
						if(h.megapremio)
							img_bg += "offer";
						else if(h.product.split(getString(R.string.punto)).length >= 4)
							img_bg += h.product.split(getString(R.string.punto))[3];
						
						if (h.megapremio) {
							ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + 
									Promo.getInstance().getBundle().getImagenTienda(), (ImageView) item.findViewById(R.id.item_tienda_comprar_cash_iv_fondo));

							item.findViewById(R.id.item_tienda_comprar_cash_tv_mega_countdown).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_cash_tv_title).setVisibility(View.GONE);
							
							item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_totales).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_base).setVisibility(View.GONE);
							item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_gratis).setVisibility(View.GONE);
							
							//Agregar evento al boton comprar
							item.findViewById(R.id.item_tienda_comprar_cash_iv_comprar).setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View view){
									//Cerrar fragment y lanzar starterpack
									miInterfaz.finishFragment();
									miInterfaz.cambiarDeFragment(new StarterPack());
								}
							});
							
							//Agregar texto al boton comprar
							((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_comprar)).setText(Lang.get("shieldcash", "mas_info"));
							
							long remainingTime = Promo.getInstance().getBundle().getRemainingTime();
							if (remainingTime > 0) {
								// Here the countdown is shown in its own label rather than in the
								// title.
								item.findViewById(R.id.item_tienda_comprar_cash_tv_mega_countdown).setVisibility(View.VISIBLE);
								if (contador != null)
									contador.stop();
								
								contador = new Contador(remainingTime,
										(TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_mega_countdown), rEndCountdownMegapremio);
								
								contador.start();
							}
						}
						else{
							ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." +	img_bg + ".png",
									(ImageView) item.findViewById(R.id.item_tienda_comprar_cash_iv_fondo));

							((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_title)).setText(h.nombre);
	
							((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_totales)).setText(Functions.formatearNumero(h.cash));
	
							if(h.cash_gratis > 0) {
								item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_base).setVisibility(View.VISIBLE);
								item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_gratis).setVisibility(View.VISIBLE);
	
								// For example, cash 5000 with cash_gratis 1000 shows a base of
								// 4000 and "+1000" followed by the translated free word.
								int base = h.cash - h.cash_gratis;
								((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_base)).setText(Functions.formatearNumero(base));
								((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_gratis)).setText("+" + Functions.formatearNumero(h.cash_gratis) +" "+ Lang.get("comun", "gratis"));
							}
							else {
								item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_base).setVisibility(View.GONE);
								item.findViewById(R.id.item_tienda_comprar_cash_tv_cash_gratis).setVisibility(View.GONE);
							}

							if (h.popular == 1) {
								item.findViewById(R.id.item_tienda_comprar_cash_tv_popular).setVisibility(View.VISIBLE);
								((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_popular)).setText(Lang.get("shieldcash", "popular"));
							}
							else 
								item.findViewById(R.id.item_tienda_comprar_cash_tv_popular).setVisibility(View.GONE);
							
							((TextView) item.findViewById(R.id.item_tienda_comprar_cash_tv_comprar)).setText(Lang.get("comun", "comprar"));
							
							// The purchase listener is set on the text label of the buy button in
							// this view.
							item.findViewById(R.id.item_tienda_comprar_cash_tv_comprar).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									miInterfaz.getIabManager().launchPurchaseFlow(h.product);
								}
							});
						}
										
						parent.addView(item);
					}
					
					//Separadores
					parent.setSeparadorView((LinearLayout) vTienda.findViewById(R.id.tienda_cash_ll_pageindicator));
				}
			});
			
			if(addLayer)
				miInterfaz.setLayer(vTienda);
			
			AppsFlyerImp.getInstance().trackEvent(miInterfaz, "buy_cash_open");
			AdsManager.getInstance().getTapJoy().sendEvent(miInterfaz, "buy_cash_open");
		}
	}

    /**
     * Row model filled from one product JSON object. megapremio marks the promoted bundle and
     * oferta an offer; the comparator orders by both.
     */
    public class Holder {
        String product, nombre, precio;
        int escudos, escudos_gratis, cash, cash_gratis, popular;
        boolean megapremio, oferta;
    }

    /**
     * Wraps the code in the message's data bundle under "response" and posts it, so handleMessage
     * runs later on the handler's looper thread rather than inside the manager callback.
     */
    private void sendResponse(int response) {
        Message msg = mHandler.obtainMessage();
        msg.getData().putInt("response", response);
        mHandler.sendMessage(msg);
    }

    /*Handler for the responses sent by the IabManager*/
    private Handler mHandler = new Handler() {
        // Dispatches on the response code and ignores codes other than 0, -3, 1 and 1001.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.getData() != null) {
                if (msg.getData().getInt("response") == 0) {
                	// On success, back navigation is re-enabled, the transition ends, home is
                	// flagged to be forced, and the balance and items are refreshed.
                	miInterfaz.setBackEnabled(true);
                	miInterfaz.setTransition(false);
                	Usuario.getInstance().setForzarHome(true);
                	refreshUI();
                }
                else if(msg.getData().getInt("response") == -3){
                	// On failure, back navigation is re-enabled and the generic error dialog is
                	// shown; the GameAnalytics event is sent only when the config flag is set.
                	miInterfaz.setBackEnabled(true);
                	miInterfaz.setTransition(false);
                	loadErrorPago();
                	
                	if(Config.config_gameanalytics_abierto)
	                	GameAnalytics.addDesignEventWithEventId("Pagos:TransactionFailed", 10.0);
                }else if(msg.getData().getInt("response") == 1){
                	// Halfway blocks back navigation and shows the transition until a success or
                	// failure code arrives.
                	miInterfaz.setBackEnabled(false);
                	miInterfaz.setTransition(true);
                } else if(msg.getData().getInt("response") == 1001){
                	loadData();
                }
            }
        }
    };
    
 // ******************************************************************************************************
 // ******************************************************************************************************
 // ******************************************************************************************************
 // **************************************  Propio de Android ********************************************
 // ******************************************************************************************************
 // ******************************************************************************************************
 // ******************************************************************************************************
 // REFRESCA  LA VISTA AL RECIBIR UN RESULTADO POSITIVO DE COMPRA ESCUDOS/CASH SATISFACTORIA
 // ******************************************************************************************************
    public void refreshUI() {
		// Without an attached activity, nothing is refreshed.
		if (getActivity() == null)
			return;
        // loadData rebuilds the items and requests the inventory again; the runnable then rewrites
        // the balance label from Usuario.
        loadData();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Looks up the layer by the same id the load methods set, then updates whichever
            	// balance label that layer holds.
            	View v = miInterfaz.getLayerById(isEscudos ? LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_shields) : LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda_cash));
				if(v != null) {
					if(v.findViewById(R.id.tienda_shields_tv_shields) != null)
						((TextView)v.findViewById(R.id.tienda_shields_tv_shields)).setText(Functions.formatearNumero(Usuario.getInstance().getEscudos()));
					else if(v.findViewById(R.id.tienda_cash_tv_cash_total) != null)
						((TextView)v.findViewById(R.id.tienda_cash_tv_cash_total)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
					
					// Posted only when the layer was found, so that header views elsewhere refresh
					// their balance.
					EventBus.getDefault().post(new UpdateHeaderEvent(true));
				}
            }
        });
    }
    
    public void loadErrorPago(){
		if (getActivity() == null)
			return;
		
    	// Builds an alert with the generic error text; its accept button removes the alert layer
    	// by the inc_alerta layout id.
    	View alert = Dialogs.createViewAlert(miInterfaz, "", Lang.get("error", "error_generico"), 0 , Lang.get(R.string.common_btnAccept), new OnClickListener() {
			
			@Override
			public void onClick(View vv) {
				miInterfaz.removeLayerById(R.layout.inc_alerta);
			}
		});
    	
    	miInterfaz.setLayer(alert);
    }
    
    @Override
	public void onDestroyView() {
		// Stopping the countdown keeps rEndCountdownMegapremio from rebuilding views after the
		// fragment view is gone.
		if (contador != null)
			contador.stop();
		
		idr.updateHome();
		
		super.onDestroyView();
	}

	// ************* AMAZON ***************//
    private void loadPagoAmazon(final Holder h){
		// When the observer's errorAmazon flag is set, the error dialog is shown and no purchase
		// request is made.
		if (AppPurchasingObserver.errorAmazon) {
			loadErrorPago();
		}
		else {
			// Sends the purchase request, records the returned request id with the SKU in
			// MainActivity.purchaseDataStorage, then logs the request's state.
			RequestId requestId = PurchasingService.purchase(h.product);
			AppPurchasingObserver.PurchaseData purchaseData = MainActivity.purchaseDataStorage
					.newPurchaseData(requestId, h.product);
			Functions.myLog("IAPAmazon", "onBuyOrangeClick: requestId ("
							+ requestId + ") requestState ("
							+ purchaseData.getRequestState() + ")");
		}
    }
    
	private void refreshPagosAmazon() {
		// A set, so repeated SKUs are requested once. It takes all products regardless of type,
		// and a product without the key adds the empty string.
		final Set<String> skus = new HashSet<>();

		for (int p = 0; p < Config.products_pagos.length(); p++) {
			skus.add(Config.products_pagos.optJSONObject(p).optString("product", ""));
		}

		PurchasingService.getProductData(skus);
	}
    // ************* FIN AMAZON ***************//
	// ******************************************** Actualizar la vista de los estados financieros de un usuario
	public void actualizarVista(final boolean escudos){
		// Acts only after a view has set tvNumEscCash. It rewrites the balance for the requested
		// kind and reloads, and that reload itself does nothing unless the view is shown.
		if (tvNumEscCash != null) {
			if(escudos)
				tvNumEscCash.setText(Functions.formatearNumero(Usuario.getInstance().getEscudos()));
			else
				tvNumEscCash.setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
			loadData();
		}
	}
	
	/**
	 * Puts the promoted bundle first, then offers, then the rest; ties return 0. Collections.sort
	 * is stable, so ties keep config order. For example, plain A, offer B and megapremio C sort to
	 * C, B, A.
	 */
	public static class CompararPorItemEscudosMegapremio implements Comparator<Holder> {
		public int compare(Holder h1, Holder h2) {
			if (h1.megapremio != h2.megapremio)
				return h1.megapremio ? -1 : 1;

			if (h1.oferta != h2.oferta)
				return h1.oferta ? -1 : 1;
			
			return 0;
		}
	}	
}
