/*
 * Shows one section of the paid shop, chosen by the fragment arguments, plus a second tab of
 * free-coins offers. loadListado fills listaCompleta from Config.products_pagos, adds the Promo
 * bundle when it is flagged for the cart, and sorts the list. TiendaEscudosCashAdapter reads that
 * same list to draw a two-column grid. Tapping a standard item passes its product id to the
 * IabManager, which calls back PurchaseHalfway, PurchaseCompleted or PurchaseFailed because this
 * fragment registers as its listener. updateTimers counts down the megapremio item and closes the
 * screen when it expires, and the two swap methods toggle between the grid and the free-coins
 * GridView.
 */
package com.fennenex.core.shop;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.fennenex.adapters.FreeCoinsAdapter;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.appsflyer.AppsFlyerImp;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.Tienda;
import com.fennenex.core.shop.adapter.callback.SurveysItemCommand;
import com.fennenex.core.starterpack.StarterPack;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.promotions.Promo;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.iab.IabManager;
import com.fennenex.iapamazon.AppPurchasingObserver;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class TiendaEscudosCash extends TiendaSeccion implements FreeCoinsAdapter.Callback, VideoCallback, IabManager.IabManagerListener {
    /**
     * Also used as the boolean argument key that makes the screen open on the free-coins tab,
     * besides being a product id.
     */
    public static final String GRATIS_PRODUCT_ID = "free_coins";
    /**
     * Argument key: true selects section 1 and false selects section 3 in onActivityCreated.
     */
    public static final String IS_ESCUDOS = "isEscudos";
    public final int TAB_COINS = 0;
    public final int TAB_FREE_COINS = 1;
    /**
     * Built with the fragment and never replaced. It has no list of its own and reads and clears
     * the outer listaCompleta.
     */
    private final TiendaEscudosCashAdapter tiendaAdapter = new TiendaEscudosCashAdapter();
    /**
     * Starts on the paid grid. Only the two swap methods change it, and only when a view exists.
     */
    private int tabActual = TAB_COINS;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Stays false when no arguments were passed, so the screen then opens on the paid grid.
        boolean cambiarAFree = false;

        if (getArguments() != null) {
            // actual is inherited. It only ever becomes 1 or 3 here, and loadListado and
            // getVideoLocation branch on those two values.
            actual = getArguments().getBoolean(IS_ESCUDOS) ? 1 : 3;
            cambiarAFree = getArguments().getBoolean(GRATIS_PRODUCT_ID);
        }

        // Makes this fragment the receiver of the purchase callbacks before the superclass setup
        // runs.
        miInterfaz.getIabManager().setListener(this);
        super.onActivityCreated(savedInstanceState);

        // The free tab is opened on start only for section 1. In section 3 the free-coins flag is
        // ignored.
        if (actual == 1 && cambiarAFree)
            swapToEscudosGratis();
    }

    /**
     * Shared by loadListado, which rebuilds it, and by the adapter, which binds and counts down
     * from it. Each refresh clears and refills this same instance rather than replacing it.
     */
    private List<TiendaEscudosCashHolder> listaCompleta = new ArrayList<>();

    /**
     * Rebuilds the whole list on each call. Products are kept only if they belong to the current
     * section or are the promoted bundle, and the result is sorted with megapremio first.
     */
    @Override
    protected synchronized void loadListado() {
        if(listaCompleta!=null)
            listaCompleta.clear();
        else
            listaCompleta = new ArrayList<TiendaEscudosCash.TiendaEscudosCashHolder>();

        if(tiendaAdapter!=null)
            tiendaAdapter.clear();

        //Calcular si hay que mostrar el megapremio
        boolean mostrarEnCarrito = false;
        // Stays empty when there is no bundle. In that case mostrarEnCarrito is false, so the id
        // is never compared.
        String idProductoPromocionado = "";
        if (Promo.getInstance().getBundle() != null) {
            idProductoPromocionado = Promo.getInstance().getBundle().getProductId();
            int carrito = Promo.getInstance().getBundle().getMostrarCarrito();
            if (carrito == 1 || carrito == 3)
                mostrarEnCarrito = true;
        }

        // The bound comes from Data's copy of products_pagos, while items are read straight from
        // Config.products_pagos. Entries that are not JSON objects give null and are skipped.
        for (int i = 0; i < Data.getInstance(Config.products_pagos).toJSONArray().length(); i++) {
            TiendaEscudosCashHolder h = new TiendaEscudosCashHolder();

            JSONObject producto = Config.products_pagos.optJSONObject(i);
            if (producto != null) {
                //Comprobar si pertenece o no a la seccion
                if ((actual == 1 && producto.optInt("tipo") != 1) || (actual == 3 && producto.optInt("tipo") != 2)) {
                    if (!mostrarEnCarrito || !producto.optString("id").equals(idProductoPromocionado))
                        continue;

                    // A product that already matches the section's tipo never reaches this line,
                    // so it is not flagged even when it is the promoted bundle.
                    h.megapremio = true;
                }

                h.product = producto.optString("product");
                h.escudos = producto.optInt("escudos");
                h.escudos_gratis = producto.optInt("escudos_gratis");
                h.nombre = producto.optString("nombre");
                // The JSON value must equal 1 exactly. A missing key reads as 0 and gives false.
                h.popular = (producto.optInt("popular") == 1)?true:false;
                h.precio = producto.optString("precio");
                h.cash = producto.optInt("cash");
                h.cash_gratis = producto.optInt("cash_gratis");

                // Image URLs are base URL + img_cab resource + "." + file name. An explicit
                // non-empty "imagen" wins, then the bundle's shop image for megapremio, then a
                // name built from the product id.
                if(producto.has("imagen") && !producto.optString("imagen").equals(""))
                    h.imagen = Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+producto.optString("imagen");
                else if(h.megapremio){
                    h.imagen = Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+Promo.getInstance().getBundle().getImagenTienda();
                }else{
                    String s = "";
                    // Items with any escudos get the shield box image. Cash-only items, or items
                    // with no escudos at all, get the cash box image.
                    if (h.escudos > 0) s = "boxshield_";
                    else s = "boxcash_";

                    // The product id is split on the punto string resource, which String.split
                    // treats as a regular expression. With at least four parts the fourth part is
                    // appended: parts a, b, c, pack2 with escudos 500 give "boxshield_pack2.png".
                    // With fewer parts the name is just "boxshield_.png".
                    if(h.product.split(getString(R.string.punto)).length>=4)
                        s += h.product.split(getString(R.string.punto))[3];

                    h.imagen = Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+s+".png";
                }

                // Only the megapremio item gets a countdown. All others keep restante 0, which
                // decrementarContadores and the limited binder treat as no timer.
                if(h.megapremio)
                    h.restante = Promo.getInstance().getBundle().getRemainingTime();

                listaCompleta.add(h);
            }
        }

        // Sorting happens after every product is added, so the adapter's positions follow the
        // comparator's order.
        Collections.sort(listaCompleta, new CompararPorItemEscudosMegapremio());
    }

    /**
     * Lays the paid items out two per row. Fixed size is off because the item count changes with
     * each loadListado.
     */
    @Override
    protected void loadReciclerView(View v) {
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.tienda_seccion_gv);

        recyclerView.setHasFixedSize(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(tiendaAdapter);
    }

    /**
     * Called periodically by the base shop class. When the megapremio countdown reaches zero the
     * screen is closed instead of redrawn. Otherwise only the visible timer labels are refreshed,
     * without rebinding items.
     */
    @Override
    protected void updateTimers() {
        if (getView() != null) {
            if (tiendaAdapter.decrementarContadores(Tienda.mUpdateRunnable))
                miInterfaz.finishFragment();
            else
                tiendaAdapter.updateContadoresUI((RecyclerView) getView().findViewById(R.id.tienda_seccion_gv));
        }
    }

    /**
     * Reports leaving the shop to AppsFlyer, Tapjoy and Facebook before the base close runs. The
     * Tapjoy event is skipped when the fragment has no activity.
     */
    @Override
    protected void close() {
        AppsFlyerImp.getInstance().trackEvent(miInterfaz,"abandon_in_app_purchase");
        if(getActivity()!=null)
            ((MainActivity)getActivity()).getMainAds().sendTapjoyEvent(miInterfaz,"abandon_in_app_purchase");
        FacebookEvents.trackEvent("abandon_in_app_purchase");
        super.close();
    }

    /**
     * Keeps the base listeners and adds the two tab buttons. Repeat taps on the active tab do
     * nothing because of the tabActual guard in each swap method.
     */
    @Override
    protected void setListeners(View v) {
        super.setListeners(v);
        v.findViewById(R.id.tienda_seccion_btn_freecoins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapToEscudosGratis();
            }
        });

        v.findViewById(R.id.tienda_seccion_btn_coins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapToCoinsShop();
            }
        });
    }

    /**
     * Hides the generic filter row and always shows the tab row. The equipment filter block is
     * visible only in section 1.
     */
    @Override
    protected void setHeader(View view) {
        super.setHeader(view);

        view.findViewById(R.id.tienda_seccion_rl_filtros_equipamientos).setVisibility(actual == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tienda_seccion_ll_filtros).setVisibility(View.GONE);
        view.findViewById(R.id.tienda_seccion_ll_freecoins).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.tienda_seccion_tv_freecoins)).setText(Lang.get("shieldcash", "escudos_gratis"));
        ((TextView)view.findViewById(R.id.tienda_seccion_tv_coins)).setText(Lang.get("shieldcash", "comprar_escudos"));
    }

    /**
     * Asks for confirmation first. Accept removes the alert layer, shows the transition overlay
     * and loads a rewarded video for this section, with this fragment as the VideoCallback that
     * clears the overlay. Cancel only removes the alert.
     */
    @Override
    public void onVideosItemClick() {
        final View.OnClickListener onAccept = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                miInterfaz.setTransition(true);
                ((MainActivity)getActivity()).getMainAds().loadVideo(getVideoLocation(), TiendaEscudosCash.this);
            }
        };
        final View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        // The three middle arguments are passed through to Dialogs.createViewConfirm unchanged.
        View v = Dialogs.createViewConfirm(miInterfaz,
                Lang.get("shieldcash", "escudos_gratis"),
                Lang.get("shieldcash", "puede_tardar"),
                0,
                1,
                Empleados.getSegundoEntrenadorEmp().getNivel(),
                onAccept,
                onCancel);

        ((TextView) v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView) v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
        miInterfaz.setLayer(v);
    }

    /**
     * Clears every layered view before switching to the account screen, and adds the account
     * screen to the back stack.
     */
    @Override
    public void onConnectItemClick() {
        miInterfaz.removeAllViews();
        miInterfaz.cambiarDeFragment(new MiCuenta(), true);
    }

    // Section 1 is the coins shop, the other one the cash shop.
    private VideoLocation getVideoLocation() {
        // Any value other than 1, so section 3 here, maps to the cash location.
        return actual == 1 ? VideoLocation.FREE_COINS : VideoLocation.FREE_CASH;
    }

    /**
     * The per-location caps live in AdsCappingManager. This only picks the location for the
     * current section.
     */
    @Override
    public boolean hasToLoadVideo() {
        return AdsCappingManager.getInstance().hasToShowVideo(getVideoLocation());
    }

    // TapResearch surveys of the free coins tab; the placement starts loading when this is built.
    private final SurveysItemCommand surveysItemCommand = new SurveysItemCommand(1);

    @Override
    public void onTapResearchItemClick() {
        // The command is called with a null argument.
        surveysItemCommand.execute(null);
    }

    /**
     * Same confirmation flow as the video offer, but accepting opens the Tapjoy offer wall instead
     * of loading a video.
     */
    @Override
    public void onTapjoyItemClick() {
        final View.OnClickListener onAccept = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                miInterfaz.setTransition(true);
                ((MainActivity)getActivity()).getMainAds().launchTapjoyOfferWall(false);
            }
        };
        final View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        View v = Dialogs.createViewConfirm(miInterfaz,
                Lang.get("shieldcash", "escudos_gratis"),
                Lang.get("shieldcash", "puede_tardar"),
                0,
                1,
                Empleados.getSegundoEntrenadorEmp().getNivel(),
                onAccept,
                onCancel);

        ((TextView) v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView) v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
        miInterfaz.setLayer(v);
    }

    //VideoCallback
    @Override
    public void onVideoLoaded() {
        miInterfaz.setTransition(false);
    }

    @Override
    public void onError() {
        miInterfaz.setTransition(false);
        miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get(R.string.btn_aceptar),
                null));
    }

    /**
     * Hides the paid grid, shows the free-coins GridView and swaps the two tab colors. tabActual
     * changes only when the view exists, so a call before layout leaves the tab unchanged and a
     * later call will retry.
     */
    public void swapToEscudosGratis() {
        if (tabActual == TAB_FREE_COINS) return;

        View v = getView();

        if(v!=null) {
            v.findViewById(R.id.tienda_seccion_gv).setVisibility(View.GONE);
            v.findViewById(R.id.inc_escudos_gratis_gl_botones).setVisibility(View.VISIBLE);

            v.findViewById(R.id.tienda_seccion_btn_coins).setBackgroundColor(Color.parseColor("#2f2f2f"));
            ((TextView) v.findViewById(R.id.tienda_seccion_tv_coins)).setTextColor(Color.parseColor("#ffffff"));
            v.findViewById(R.id.tienda_seccion_btn_freecoins).setBackgroundColor(Color.parseColor("#ffffff"));
            ((TextView) v.findViewById(R.id.tienda_seccion_tv_freecoins)).setTextColor(Color.parseColor("#2f2f2f"));

            // A fresh FreeCoinsAdapter is built each time this tab is entered, so its items come
            // from the ads manager as it stands at that moment.
            setupFreeCoinsAdapter(v);

            tabActual = TAB_FREE_COINS;
        }
    }

    /**
     * Reverses swapToEscudosGratis. The paid grid's adapter is left alone, so the list is shown as
     * last loaded.
     */
    public void swapToCoinsShop() {
        if (tabActual == TAB_COINS) return;

        View v = getView();

        if (v != null) {
            v.findViewById(R.id.tienda_seccion_gv).setVisibility(View.VISIBLE);
            v.findViewById(R.id.inc_escudos_gratis_gl_botones).setVisibility(View.GONE);

            v.findViewById(R.id.tienda_seccion_btn_coins).setBackgroundColor(Color.parseColor("#ffffff"));
            ((TextView) v.findViewById(R.id.tienda_seccion_tv_coins)).setTextColor(Color.parseColor("#2f2f2f"));
            v.findViewById(R.id.tienda_seccion_btn_freecoins).setBackgroundColor(Color.parseColor("#2f2f2f"));
            ((TextView) v.findViewById(R.id.tienda_seccion_tv_freecoins)).setTextColor(Color.parseColor("#ffffff"));
            tabActual = TAB_COINS;
        }
    }

    /**
     * Puts megapremio items before all others. Between two items of the same kind it sorts
     * ascending by escudos, or by cash when escudos is 0. Example: escudos 500 vs cash 1200 with
     * escudos 0 gives 500 - 1200 = -700, so the 500 escudos item comes first.
     */
    public static class CompararPorItemEscudosMegapremio implements Comparator<TiendaEscudosCashHolder> {
        @Override
        public int compare(TiendaEscudosCashHolder h1, TiendaEscudosCashHolder h2) {
            int i;

            if(h1.megapremio && !h2.megapremio){
                i=-1;
            }else if(!h1.megapremio && h2.megapremio){
                i=1;
            }else{
                i = (h1.escudos>0?h1.escudos:h1.cash) - (h2.escudos>0?h2.escudos:h2.cash);
            }

            return i;
        }
    }

    /**
     * Draws listaCompleta with two layouts: item_tienda_limitado for megapremio entries and
     * item_tienda_normal for the rest. It also runs the countdown for the limited entry.
     */
    protected class TiendaEscudosCashAdapter extends RecyclerView.Adapter {
        private static final int STANDARD_ITEM = 1;
        private static final int LIMITED_ITEM = 2;

        /**
         * Empties the outer listaCompleta itself, which is shared with loadListado.
         */
        public void clear() {
            listaCompleta.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type from getItemViewType picks the layout, and onBindViewHolder casts the
            // holder by the same megapremio flag. Those two checks must stay in agreement.
            return viewType == LIMITED_ITEM ? new LimitedItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tienda_limitado, parent, false))
                    : new StandardItemViewHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tienda_normal, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            final TiendaEscudosCashHolder e = listaCompleta.get(position);

            if (e.megapremio) {
                setLimitedViewHolder((LimitedItemViewHolder) vh, e);
            } else {
                setStandardViewHolder((StandardItemViewHodler) vh, e);
            }
        }

        /**
         * Each element is reset on every bind because holders are recycled and may still carry
         * another item's state. The title shows cash when it is positive, otherwise escudos.
         */
        private void setStandardViewHolder(StandardItemViewHodler vh, final TiendaEscudosCashHolder e) {
            vh.item_tienda_normal_tv_titulo.setText(Functions.formatearNumero(e.cash > 0 ? e.cash : e.escudos));
            vh.item_tienda_normal_tv_subtitulo.setText(e.nombre);
            vh.item_tienda_normal_tv_foot.setVisibility(View.VISIBLE);
            vh.item_tienda_normal_ll_usos.setVisibility(View.GONE);
            vh.item_tienda_normal_ll_value.setVisibility(View.GONE);
            vh.item_tienda_normal_iv_info.setVisibility(View.GONE);
            vh.item_tienda_normal_rl_imagen.setOnClickListener(null); //Quita listener
            vh.item_tienda_normal_iv_bloqueado.setVisibility(View.GONE);
            vh.item_tienda_normal_tv_coste.setText(Lang.get(R.string.common_btnBuy));
            vh.item_tienda_normal_iv_coste.setVisibility(View.GONE);
            vh.item_tienda_normal_tv_requiere.setVisibility(View.GONE);
            vh.item_tienda_normal_iv_new.setVisibility(View.GONE);
            vh.item_tienda_normal_iv_popular.setVisibility(e.popular ? View.VISIBLE : View.GONE);
            vh.item_tienda_normal_rl_ribbon.setVisibility(View.VISIBLE);

            // The price text comes from the store's SKU details. When no details exist for this
            // product, the price text is cleared.
            if (miInterfaz.getIabManager().getSkuDetails(e.product) != null)
                vh.item_tienda_normal_tv_price.setText(miInterfaz.getIabManager().getSkuDetails(e.product).priceText);
            else
                vh.item_tienda_normal_tv_price.setText("");

            // The footer is cleared first so a recycled holder never keeps an old bonus line.
            // Example: cash 1200 with cash_gratis 200 shows formatearNumero(1000) + " + " +
            // formatearNumero(200) followed by the "gratis" text.
            vh.item_tienda_normal_tv_foot.setText("");
            if (e.cash > 0 && e.cash_gratis > 0)
                vh.item_tienda_normal_tv_foot.setText(Functions.formatearNumero(e.cash - e.cash_gratis) + " + " + Functions.formatearNumero(e.cash_gratis) + " " + Lang.get("comun", "gratis"));

            // Runs after the cash check, so when both apply the escudos line is the one left
            // showing.
            if (e.escudos > 0 && e.escudos_gratis > 0)
                vh.item_tienda_normal_tv_foot.setText(Functions.formatearNumero(e.escudos - e.escudos_gratis) + " + " + Functions.formatearNumero(e.escudos_gratis) + " " + Lang.get("comun", "gratis"));

            ImageDownloader.getInstance().setImageCache(e.imagen, vh.item_tienda_normal_iv_imagen);

            // A holder recycled while showing its info side is flipped back before the image side
            // is forced visible.
            if (vh.item_tienda_normal_ll_info.getVisibility() == View.VISIBLE)
                flipViews(vh.item_tienda_normal_ll_info, vh.item_tienda_normal_rl_imagen);

            vh.item_tienda_normal_rl_imagen.setVisibility(View.VISIBLE);
            vh.item_tienda_normal_ll_info.setVisibility(View.GONE);

            // The touch listener darkens the button while pressed. The click starts the purchase
            // for this exact holder's product.
            vh.item_tienda_normal_rl_coste.setOnTouchListener(new DarkOnTouchListener());
            vh.item_tienda_normal_rl_coste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPayment(e);
                }
            });
        }

        /**
         * Binds the bundle card. It reads the title from Promo's bundle, which is present whenever
         * a megapremio item was built by loadListado.
         */
        private void setLimitedViewHolder(LimitedItemViewHolder vh, final TiendaEscudosCashHolder e) {
            vh.item_tienda_limitado_tv_titulo.setText(Promo.getInstance().getBundle().getName());
            vh.item_tienda_limitado_tv_subtitulo.setText("");
            vh.item_tienda_limitado_tv_foot.setVisibility(View.VISIBLE);
            vh.item_tienda_limitado_ll_usos.setVisibility(View.GONE);
            vh.item_tienda_limitado_ll_value.setVisibility(View.GONE);
            vh.item_tienda_limitado_iv_bloqueado.setVisibility(View.GONE);
            vh.item_tienda_limitado_rl_coste.setVisibility(View.VISIBLE);
            vh.item_tienda_limitado_tv_requiere.setVisibility(View.GONE);
            vh.item_tienda_limitado_iv_posicion.setVisibility(View.GONE);
            vh.item_tienda_limitado_iv_new.setVisibility(View.GONE);
            vh.item_tienda_limitado_iv_popular.setVisibility(e.popular ? View.VISIBLE : View.GONE);
            // Only megapremio items reach this method, so the button always reads the mas_info
            // text here.
            vh.item_tienda_limitado_tv_coste.setText(e.megapremio ? Lang.get("shieldcash", "mas_info") : Lang.get(R.string.common_btnBuy));
            vh.item_tienda_limitado_iv_coste.setVisibility(View.GONE);
            vh.item_tienda_limitado_iv_info.setVisibility(View.GONE);
            vh.item_tienda_limitado_rl_imagen.setOnClickListener(null); //quita el listener

            ImageDownloader.getInstance().setImageCache(e.imagen, vh.item_tienda_limitado_iv_imagen);

            if (e.cash > 0 && e.cash_gratis > 0)
                vh.item_tienda_limitado_tv_foot.setText(Functions.formatearNumero(e.cash - e.cash_gratis) + " + " + Functions.formatearNumero(e.cash_gratis) + " " + Lang.get("comun", "gratis"));

            if (e.escudos > 0 && e.escudos_gratis > 0)
                vh.item_tienda_limitado_tv_foot.setText(Functions.formatearNumero(e.escudos - e.escudos_gratis) + " + " + Functions.formatearNumero(e.escudos_gratis) + " " + Lang.get("comun", "gratis"));

            if (vh.item_tienda_limitado_ll_info.getVisibility() == View.VISIBLE)
                flipViews(vh.item_tienda_limitado_ll_info, vh.item_tienda_limitado_rl_imagen);

            vh.item_tienda_limitado_rl_imagen.setVisibility(View.VISIBLE);
            vh.item_tienda_limitado_ll_info.setVisibility(View.GONE);

            vh.item_tienda_limitado_rl_coste.setOnTouchListener(new DarkOnTouchListener());
            // The button opens the StarterPack screen rather than a purchase, finishing this
            // fragment before the switch.
            vh.item_tienda_limitado_rl_coste.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.finishFragment();
                    miInterfaz.cambiarDeFragment(new StarterPack());
                }
            });

            //Contador megapremio
            if(e.restante>0){
                vh.item_tienda_limitado_tv_tiempo.setText(Functions.getFormattedTextFromSecs(e.restante));
                vh.item_tienda_limitado_tv_tiempo.setTag(e.product);
            }else{
                vh.item_tienda_limitado_tv_tiempo.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return listaCompleta.size();
        }

        /**
         * Drives the layout choice in onCreateViewHolder. Megapremio entries get LIMITED_ITEM and
         * everything else STANDARD_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            return listaCompleta.get(position).megapremio ? LIMITED_ITEM : STANDARD_ITEM;
        }

        public void add() {
            if (listaCompleta != null && listaCompleta.size() != 0) {
                clear();

                for (TiendaEscudosCashHolder e : listaCompleta)
                    listaCompleta.add(e);
            }
        }

        /**
         * Lowers every positive counter by one per call. At the first counter that reaches exactly
         * 0 it runs h, stops and returns true. Example: restante 1 becomes 0, h runs and the
         * caller closes the screen. Counters already at 0 are never touched.
         */
        public synchronized boolean decrementarContadores(Runnable h){
            boolean b = false;

            if(listaCompleta!=null) {
                for (TiendaEscudosCashHolder e : listaCompleta) {
                    if (e.restante  > 0) {
                        e.restante -= 1;
                        if (e.restante == 0) {
                            h.run();
                            b = true;
                            break;
                        }
                    }
                }
            }

            return b;
        }

        /**
         * Walks only the attached child views and skips those without a timer label. Labels with
         * no tag, or whose product is no longer in the list, throw inside the try and are passed
         * over. The text change is posted to the label's own queue.
         */
        public synchronized void updateContadoresUI(RecyclerView gv){
            if(gv!=null){
                for(int i=0;i<gv.getChildCount();i++){
                    final TextView display =  (TextView) gv.getChildAt(i).findViewById(R.id.item_tienda_limitado_tv_tiempo);
                    if(display!=null){
                        try {
                            String key = display.getTag().toString();
                            final TiendaEscudosCashHolder e = getProductById(key);
                            if(display!=null && e.restante>0){
                                display.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(display!=null){
                                            try {
                                                display.setText(Functions.getFormattedTextFromSecs(e.restante));
                                            }catch (Exception ex){}
                                        }
                                    }
                                });
                            }
                        }catch (Exception ex){

                        }
                    }
                }
            }
        }

        /**
         * Linear search by product id that returns the first match. Returns null when no entry
         * matches.
         */
        public TiendaEscudosCashHolder getProductById(String product){
            TiendaEscudosCashHolder h = null;

            for(TiendaEscudosCashHolder i : listaCompleta){
                if(i.product.equals(product)){
                    h = i;
                    break;
                }
            }

            return h;
        }

        /**
         * Looks up every view of a normal item once so binding needs no repeated findViewById
         * calls.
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

            public StandardItemViewHodler(View view) {
                super(view);

                item_tienda_normal_tv_titulo = (TextView) view.findViewById(R.id.item_tienda_normal_tv_titulo);
                item_tienda_normal_tv_subtitulo = (TextView) view.findViewById(R.id.item_tienda_normal_tv_subtitulo);
                item_tienda_normal_iv_imagen = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_imagen);
                item_tienda_normal_iv_new = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_new);
                item_tienda_normal_iv_popular = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_popular);
                item_tienda_normal_iv_info = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_info);
                item_tienda_normal_ll_value = (LinearLayout) view.findViewById(R.id.item_tienda_normal_ll_value);
                item_tienda_normal_tv_value = (TextView) view.findViewById(R.id.item_tienda_normal_tv_value);
                item_tienda_normal_iv_bloqueado = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_bloqueado);
                item_tienda_normal_ll_info = (LinearLayout) view.findViewById(R.id.item_tienda_normal_ll_info);
                item_tienda_normal_tv_info = (TextView) view.findViewById(R.id.item_tienda_normal_tv_info);
                item_tienda_normal_tv_usos = (TextView) view.findViewById(R.id.item_tienda_normal_tv_usos);
                item_tienda_normal_tv_tienes = (TextView) view.findViewById(R.id.item_tienda_normal_tv_tienes);
                item_tienda_normal_ll_usos = view.findViewById(R.id.item_tienda_normal_ll_usos);
                item_tienda_normal_tv_foot = (TextView) view.findViewById(R.id.item_tienda_normal_tv_foot);
                item_tienda_normal_rl_coste = view.findViewById(R.id.item_tienda_normal_rl_coste);
                item_tienda_normal_tv_coste = (TextView) view.findViewById(R.id.item_tienda_normal_tv_coste);
                item_tienda_normal_iv_coste = (ImageView) view.findViewById(R.id.item_tienda_normal_iv_coste);
                item_tienda_normal_tv_requiere = (TextView) view.findViewById(R.id.item_tienda_normal_tv_requiere);
                item_tienda_normal_rl_ribbon = (RelativeLayout) view.findViewById(R.id.item_tienda_normal_rl_ribbon);
                item_tienda_normal_tv_price = (TextView) view.findViewById(R.id.item_tienda_normal_tv_price);
                item_tienda_normal_rl_imagen = (RelativeLayout) view.findViewById(R.id.item_tienda_normal_rl_imagen);
            }
        }

        /**
         * Same caching for the limited item layout, which also includes the countdown label and a
         * position icon.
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
            ImageView item_tienda_limitado_iv_posicion;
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
            RelativeLayout item_tienda_limitado_rl_ribbon;
            TextView item_tienda_limitado_tv_price;
            TextView item_tienda_limitado_tv_requiere;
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
                item_tienda_limitado_rl_ribbon = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_ribbon);
                item_tienda_limitado_tv_price = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_price);
                item_tienda_limitado_tv_requiere = (TextView) itemView.findViewById(R.id.item_tienda_limitado_tv_requiere);
                item_tienda_limitado_rl_imagen = (RelativeLayout) itemView.findViewById(R.id.item_tienda_limitado_rl_imagen);
            }
        }
    }

    /**
     * One row of the paid list as read from a products_pagos entry. Missing numeric keys read as 0
     * and missing strings as empty.
     */
    public class TiendaEscudosCashHolder {
        int escudos;
        int escudos_gratis;
        String nombre;
        boolean popular;
        String product;
        String precio;
        int cash;
        int cash_gratis;
        boolean megapremio;
        String imagen;
        /**
         * Seconds left on the megapremio countdown, lowered by decrementarContadores. It is 0 for
         * every item without a timer.
         */
        long restante;
    }

    /**
     * Hands the store product id to IabManager. The outcome comes back through the purchase
     * callbacks below.
     */
    private void startPayment(TiendaEscudosCashHolder e) {
        miInterfaz.getIabManager().launchPurchaseFlow(e.product);
    }

    /**
     * Shows a generic error alert whose accept button removes the alert layer. Nothing is shown
     * once the fragment has lost its activity.
     */
    public void loadErrorPago() {
        if (getActivity() != null) {
            View alert = Dialogs.createViewAlert(
                    miInterfaz,
                    "",
                    Lang.get("error", "error_generico"),
                    0,
                    Lang.get(R.string.common_btnAccept),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View vv) {
                            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        }
                    });
            miInterfaz.setLayer(alert);
        }
    }

    /**
     * If the Amazon observer has flagged an error, this shows the generic payment error. Otherwise
     * it starts an Amazon purchase and records the returned request id with the product in
     * MainActivity's purchase storage, so the observer can later match the response.
     */
    private void loadPagoAmazon(TiendaEscudosCashHolder h) {
        if (AppPurchasingObserver.errorAmazon)
            loadErrorPago();
        else {
            final RequestId requestId = PurchasingService.purchase(h.product);
            final AppPurchasingObserver.PurchaseData purchaseData = MainActivity.purchaseDataStorage.newPurchaseData(requestId, h.product);
            Functions.myLog("IAPAmazon", "onBuyOrangeClick: requestId (" + requestId + ") requestState (" + purchaseData.getRequestState() + ")");
        }
    }

    @Override
    public void PurchaseHalfway() {
        miInterfaz.setBackEnabled(false);
        miInterfaz.setTransition(true);
    }

    @Override
    public void PurchaseCompleted(String data, String sku) {
        miInterfaz.setBackEnabled(true);
        miInterfaz.setTransition(false);
        // Flags the user so the app is forced back to home after a successful purchase.
        Usuario.getInstance().setForzarHome(true);
    }

    @Override
    public void PurchaseFailed(int error) {
        miInterfaz.setBackEnabled(true);
        miInterfaz.setTransition(false);
        loadErrorPago();
        // The failure is reported to GameAnalytics only when that SDK is marked open in Config,
        // with a value of 10.0.
        if (Config.config_gameanalytics_abierto)
            GameAnalytics.addDesignEventWithEventId("Pagos:TransactionFailed", 10.0);
    }

    /**
     * Wires the free-coins GridView with a callback that mostly mirrors this fragment's own
     * handlers. The difference is that the video path here uses its own VideoCallback, and the
     * TapResearch and video-check calls delegate to the outer instance. The items come from
     * AdsManagerSingleton.
     */
    public void setupFreeCoinsAdapter(View view) {
        FreeCoinsAdapter freeCoinsAdapter = new FreeCoinsAdapter(new FreeCoinsAdapter.Callback() {
            @Override
            public void onVideosItemClick() {
                final View.OnClickListener onAccept = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        miInterfaz.setTransition(true);
                        ((MainActivity)getActivity()).getMainAds().loadVideo(getVideoLocation(), new VideoCallback() {
                            @Override
                            public void onVideoLoaded() {
                                miInterfaz.setTransition(false);
                            }

                            @Override
                            public void onError() {
                                miInterfaz.setTransition(false);
                                miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz,
                                        Lang.get("shieldcash", "videos_no_disponibles"),
                                        "",
                                        0,
                                        Lang.get(R.string.btn_aceptar),
                                        null));
                            }
                        });
                    }
                };
                final View.OnClickListener onCancel = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    }
                };

                View v = Dialogs.createViewConfirm(miInterfaz,
                        Lang.get("shieldcash", "escudos_gratis"),
                        Lang.get("shieldcash", "puede_tardar"),
                        0,
                        1,
                        Empleados.getSegundoEntrenadorEmp().getNivel(),
                        onAccept,
                        onCancel);

                ((TextView) v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
                ((TextView) v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
                miInterfaz.setLayer(v);
            }

            @Override
            public void onConnectItemClick() {
                miInterfaz.removeAllViews();
                miInterfaz.cambiarDeFragment(new MiCuenta(), true);
            }

            @Override
            public boolean hasToLoadVideo() {
                return TiendaEscudosCash.this.hasToLoadVideo();
            }

            @Override
            public void onTapResearchItemClick() {
                TiendaEscudosCash.this.onTapResearchItemClick();
            }

            @Override
            public void onTapjoyItemClick() {
                final View.OnClickListener onAccept = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        miInterfaz.setTransition(true);
                        ((MainActivity)getActivity()).getMainAds().launchTapjoyOfferWall(false);
                    }
                };
                final View.OnClickListener onCancel = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    }
                };

                View v = Dialogs.createViewConfirm(miInterfaz,
                        Lang.get("shieldcash", "escudos_gratis"),
                        Lang.get("shieldcash", "puede_tardar"),
                        0,
                        1,
                        Empleados.getSegundoEntrenadorEmp().getNivel(),
                        onAccept,
                        onCancel);

                ((TextView) v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
                ((TextView) v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
                miInterfaz.setLayer(v);
            }
        });

        GridView gv = (GridView) view.findViewById(R.id.inc_escudos_gratis_gl_botones);
        gv.setAdapter(freeCoinsAdapter);
        // The items are supplied after the adapter is attached to the GridView.
        freeCoinsAdapter.updateItems(AdsManagerSingleton.getInstance().getFreeCoins());
    }
}
