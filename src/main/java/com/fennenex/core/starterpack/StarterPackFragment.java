/*
 * Shows the promotional bundle held by Promo as a full-screen offer, with a countdown, up to four
 * item slots, old and discounted prices, and a buy flow that switches the screen to a purchased
 * state. onActivityCreated defers filling the views to a posted runnable, attaches this fragment
 * to the billing manager, and builds a PurchasesManager and a presenter. loadPricesText finds the
 * store product and keeps it in starterPackProduct, which buyBundle uses to launch the store
 * purchase. onProductPurchased and onProductConsumed hand the purchase to PurchasesManager, and
 * purchaseCompleted or processAmazonPaiment parse the response and call onPurchaseSuccess. That
 * calls revealBundle, which redraws the items through loadBundle and stops the countdown timer
 * tMega; loadBundle also records playerId, which onPurchaseSuccess turns into the player checked
 * in onDestroyView.
 */
package com.fennenex.core.starterpack;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.audio.AudioManager;
import com.fennenex.billing.BillingManagerCallback;
import com.fennenex.billing.PurchasesManager;
import com.fennenex.busevents.usernotifications.UpdateHomeNotifications;
import com.fennenex.busevents.usernotifications.UpdateHomeOffers;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.compat.Compatibility;
import com.fennenex.core.MainActivity;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.starterpack.presenter.StarterpackFragmentPresenter;
import com.fennenex.core.starterpack.presenter.StarterpackFragmentPresenterImpl;
import com.fennenex.core.starterpack.presenter.StarterpackFragmentView;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationOffer;
import com.fennenex.data.promotions.Promo;
import com.fennenex.data.promotions.PromotionBundle;
import com.fennenex.data.promotions.PromotionItem;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.core.Views;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Fragment view, as the billing manager's callback (attached in onActivityCreated,
 * detached in onDestroyView) and as the PurchasesManager callback, so store events, consumption
 * results and screen updates all meet in this one object.
 */
public class StarterPackFragment extends CommonFragment implements BillingManagerCallback, PurchasesManager.Callback, StarterpackFragmentView {
    public Views vw;
    private Timer tMega;
    /**
     * Scale for item views and shadows, indexed by item count minus one. One or two items keep
     * full size, three items use .95 and four use .85, so loadBundle needs a bundle of one to four
     * items.
     */
    private final float[] scales = {1f, 1f, .95f, .85f};
    /**
     * Id of the last item of type 9 or 17 that loadBundle filled in; each such item overwrites it.
     * onPurchaseSuccess uses it to look the player up in the user's squad.
     */
    private int playerId;
    /**
     * Set only in onPurchaseSuccess; onDestroyView checks it to decide whether to call
     * launchPlayerPlanetUp. Local variables named player in loadBundle shadow this field.
     */
    private Jugador player;

    /**
     * Created in onActivityCreated with this fragment as its callback and set to null in
     * onDestroyView; onProductPurchased and onProductConsumed delegate to it.
     */
    private PurchasesManager purchasesManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.inc_starterpack, container, false);

        // Every later view lookup goes through vw, including the deferred setup in
        // onActivityCreated and the methods it calls; onDestroy sets it back to null.
        vw = new Views(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a view there is nothing to fill, so the fragment asks to be closed and skips the
        // billing setup as well.
        if(getView() == null){
            miInterfaz.finishFragment();
            return;
        }
        // The setup runs as a posted message, after this method returns, and by then onDestroy may
        // already have nulled vw, hence the check. The order matters: loadResources hides the
        // items and starts the entrance animation, and loadPricesText sets starterPackProduct
        // before the buy listener can reach buyBundle.
        getView().post(() -> {
            if (vw != null) {
                loadResources();
                loadTexts();
                loadListeners();
                loadPricesText();
                loadBuyListener();
            }
        });

        // From here until onDestroyView this fragment receives onProductPurchased,
        // onProductConsumed and the other BillingManagerCallback events.
        miInterfaz.getBillingManager().attachCallback(this);

        purchasesManager = new PurchasesManager(miInterfaz, this);

        // The presenter is created synchronously, before the posted setup runs, so the buy
        // listener attached there always finds it.
        initialize();
    }

    // Presenter
    private StarterpackFragmentPresenter presenter;

    // Billing config
    private String starterPackProduct = null;

    /**
     * Gives the presenter this fragment as its StarterpackFragmentView; the buy button forwards
     * its clicks to presenter.onBuyListener.
     */
    private void initialize() {
        presenter = new StarterpackFragmentPresenterImpl();
        presenter.setView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops the once-per-second countdown task, and nulling the field lets
        // loadChrono and revealBundle see that no timer is running.
        if(tMega != null){
            tMega.cancel();
            tMega = null;
        }

        vw = null;
    }

    /**
     * loadBundle must hide the items before showEnterAnimation builds its animation, which makes
     * them visible again as it runs.
     */
    private void loadResources() {
        loadBackgroundAndHeader();
        loadChrono();
        loadBundle(Promo.getInstance().getBundle(), false);
        setFranchiseColor();
        showEnterAnimation();
    }

    private void loadBackgroundAndHeader() {
        // Cabecera
        ((ImageView)vw.get(R.id.inc_starterpack_iv_headercolor)).setColorFilter(Functions.getColorPrincipalTeam());

        // Titulo
        ResizableImageView titulo = (ResizableImageView) vw.get(R.id.inc_starterpack_iv_titulo);
        // The title overlay URL is the CDN base, then the image prefix, a dot and the bundle's
        // overlay name.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + Promo.getInstance().getBundle().getImagenOverlay(), titulo);

        // Background
        ImageView background = (ImageView) vw.get(R.id.inc_starterpack_iv_background);
        ImageDownloader.getInstance().getDownloaderBg().setImage(background);
    }

    private void loadChrono() {
        // Any previous countdown is cancelled first, so repeated calls never leave two timers
        // updating the same fields.
        if(tMega != null)
            tMega.cancel();
        final PromotionBundle bundle = Promo.getInstance().getBundle();

        // A time of zero or less means there is no countdown; the else branch hides it instead of
        // starting a timer.
        long t = bundle.getTime();

        View cronometro = vw.get(R.id.inc_starterpack_ll_cronometro);
        final TextView tvDias = (TextView) cronometro.findViewById(R.id.inc_starterpack_tv_dias_value);
        final TextView tvHoras = (TextView) cronometro.findViewById(R.id.inc_starterpack_tv_horas_value);
        final TextView tvMins = (TextView) cronometro.findViewById(R.id.inc_starterpack_tv_mins_value);
        final TextView tvSegs = (TextView) cronometro.findViewById(R.id.inc_starterpack_tv_segs_value);

        if (t > 0) {
            tMega = new Timer();
            // The task fires at once and then every 1000 ms on the Timer's own thread, so all view
            // work is moved to the UI thread. If the fragment is detached, getActivity returns
            // null and that tick is skipped.
            tMega.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    final Activity activity = getActivity();
                    if (activity == null)
                        return;

                    activity.runOnUiThread(() -> {
                        if (getView() == null
                                || Promo.getInstance().getBundle() == null ) {
                            return;
                        }

                        // Si la oferta ha expirado, cerramos la pantalla
                        if(Promo.getInstance().getBundle().getRemainingTime() <= 0) {
                            miInterfaz.finishFragment();
                            return;
                        }

                        // If any of the four value fields is missing from the layout, the timer
                        // cancels itself so the task does not keep running with nothing to update.
                        if(tvDias == null) {
                            if (tMega != null)
                                tMega.cancel();
                            return;
                        }
                        if(tvHoras == null) {
                            if (tMega != null)
                                tMega.cancel();
                            return;
                        }
                        if(tvMins == null) {
                            if (tMega != null)
                                tMega.cancel();
                            return;
                        }
                        if(tvSegs == null) {
                            if (tMega != null)
                                tMega.cancel();
                            return;
                        }

                        // %02d pads each value to two digits, so 7 hours shows as 07; wider
                        // values, such as 123 days, print in full.
                        tvDias.setText(""+String.format("%02d", bundle.getRemainingDays()));
                        tvHoras.setText(""+String.format("%02d", bundle.getRemainingHours()));
                        tvMins.setText( ""+String.format("%02d", bundle.getRemainingMinutes()));
                        tvSegs.setText(""+String.format("%02d", bundle.getRemainingSeconds()));

                    });
                }
            }, 0, 1000);
        }
        else{
            // El contador no se muestra por ser 0
            cronometro.setVisibility(View.GONE);
            // Without the countdown the button area is set to _80dp, the same height
            // showDisappearButtons shrinks it to after a purchase.
            View botones = vw.get(R.id.inc_starterpack_rl_botones);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) botones.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen._80dp);
            botones.setLayoutParams(params);
        }
    }

    private void loadTexts() {
        View root = vw.get(R.id.inc_starterpack_rl_content);
        if(root == null) return;
        ((TextView) root.findViewById(R.id.inc_starterpack_btn_continue)).setText(Lang.get("comun", "continuar"));
        ((TextView) root.findViewById(R.id.inc_starterpack_bt_comprar)).setText(Lang.get("comun", "comprar"));

        ((TextView) root.findViewById(R.id.inc_starterpack_tv_dias_title)).setText(Lang.get("comun", "dia"));
        ((TextView) root.findViewById(R.id.inc_starterpack_tv_horas_title)).setText(Lang.get("regular_season", "a_horas"));
        ((TextView) root.findViewById(R.id.inc_starterpack_tv_mins_title)).setText(Lang.get("regular_season", "a_minutos"));
        ((TextView) root.findViewById(R.id.inc_starterpack_tv_segs_title)).setText(Lang.get("regular_season", "a_segundos"));

        int discount = Promo.getInstance().getBundle().getDiscount();
        ((TextView) vw.get(R.id.inc_starterpack_tv_descuento)).setText(Functions.formatNumber(discount));
    }

    /**
     * Fills the old and the current price. Bundles of type 3 show in-game prices with a currency
     * icon and need no store lookup; all others are matched in Config.products_pagos to find the
     * store product and its SkuDetails. As a side effect it sets starterPackProduct, which
     * buyBundle and loadPriceTextAmazon depend on.
     */
    private void loadPricesText() {
        View root = vw.get(R.id.inc_starterpack_rl_content);
        if (root == null) return;

        int discount = Promo.getInstance().getBundle().getDiscount();
        String billingProductId = Promo.getInstance().getBundle().getProductId();
        int price = Promo.getInstance().getBundle().getAmount();
        int bundleType = Promo.getInstance().getBundle().getType();
        int currencyType = Promo.getInstance().getBundle().getCurrencyType();

        /* PRECIO JUEGO */
        if (bundleType == 3) {
            // Recovers the undiscounted price with integer arithmetic, so the result is truncated.
            // A price of 250 at a discount of 30 gives 25000 / 70 = 357.
            int priceFull = price * 100 / (100 - discount);
            ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_prev)).setText(Functions.formatNumber(priceFull));
            ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_desc)).setText(Functions.formatNumber(price));
            // Both currency icons are set and made visible only on this path; store-priced bundles
            // leave them as the layout defines them.
            loadCurrencyType(currencyType, root);
            root.findViewById(R.id.inc_starterpack_iv_currency_type_prev).setVisibility(View.VISIBLE);
            root.findViewById(R.id.inc_starterpack_iv_currency_type_desc).setVisibility(View.VISIBLE);
            return;
        }

        /* PRECIO GOOGLE */
        if (Config.products_pagos == null) return;

        for (int i = 0; i < Config.products_pagos.length(); i++) {
            // Entries are matched by their "id" against the bundle's product id, and the "product"
            // value of the first match is used as the store SKU.
            if (!Data.getInstance(Config.products_pagos).getJSONObject(i).getString("id").toString().equals(billingProductId))
                continue;

            starterPackProduct = Data.getInstance(Config.products_pagos).getJSONObject(i).getString("product").toString();
            // SkuDetails is null when the billing manager has no details for this SKU. Both price
            // fields then keep their layout text, but starterPackProduct is still set.
            SkuDetails skuDetails = miInterfaz.getBillingManager().getPurchaseDetails(starterPackProduct);
            if(skuDetails != null) {
                // Store prices come in micros, so dividing by one million gives whole units, and
                // the full price is then rounded to cents. For example, 2990000 micros at a
                // discount of 50 gives 2.99 * 100 / 50 = 5.98, and round(598) / 100 = 5.98. The
                // old price is prefixed with the currency code, while the discounted one uses the
                // store's formatted price.
                double priceFull = Math.round((((float) skuDetails.getPriceAmountMicros()/1000000f) * 100f / (100 - discount)) * 100d) / 100d;
                ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_prev)).setText("" + skuDetails.getPriceCurrencyCode() + Functions.formatNumber(priceFull));
                ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_desc)).setText("" + skuDetails.getPrice());
            }
            // Stops after the first matching id, even when no details were found for it.
            break;
        }
    }
    /**
     * Currency type 1 shows the coins icon; every other value, including unknown ones, shows the
     * cash icon.
     */
    public void loadCurrencyType(int _currencyType, View root) {
        if (_currencyType == 1) {
            ((ImageView) root.findViewById(R.id.inc_starterpack_iv_currency_type_prev)).setImageResource(R.drawable.coins_icon_btn);
            ((ImageView) root.findViewById(R.id.inc_starterpack_iv_currency_type_desc)).setImageResource(R.drawable.coins_icon_btn);
        }
        else {
            ((ImageView) root.findViewById(R.id.inc_starterpack_iv_currency_type_prev)).setImageResource(R.drawable.icon_cash_s);
            ((ImageView) root.findViewById(R.id.inc_starterpack_iv_currency_type_desc)).setImageResource(R.drawable.icon_cash_s);

        }
    }
    /**
     * Matches Amazon products by SKU against starterPackProduct. If loadPricesText has not set it,
     * no SKU equals null and nothing changes.
     */
    public void loadPriceTextAmazon() {
        View root = vw.get(R.id.inc_starterpack_rl_content);
        if (root == null) return;

        int discount = Promo.getInstance().getBundle().getDiscount();
        List<Product> items = MainActivity.getItemsAmazon();
        for (Product it : items) {
            if (!it.getSku().equals(starterPackProduct)) continue;

            // The full price is derived from the digits found in the Amazon price string and
            // rounded to cents. If parsing yields 0, priceFull is 0 and the old price field is set
            // to empty text.
            double priceFull = Math.round(((getAmazonParsedPrice(it.getPrice()) * 100) / (100 - discount)) * 100d) / 100d;
            if (root != null && root.findViewById(R.id.inc_starterpack_tv_precio_prev) != null) {
                ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_prev)).setText((priceFull > 0) ? "" + priceFull : "");
                ((TextView) root.findViewById(R.id.inc_starterpack_tv_precio_desc)).setText("" + it.getPrice());
            }
            break;
        }
    }
    /**
     * Takes the substring from the first digit to the last digit, so currency symbols on either
     * side are dropped but separators between digits stay. "$4.99" gives "4.99" and so 4.99, while
     * "1.234,56 €" gives "1.234,56", which parseDouble rejects, so it logs and returns 0. A string
     * with no digit at all returns 0 without parsing.
     */
    private double getAmazonParsedPrice(String toParse) {
        double finalValue = 0;

        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(toParse);
        int first = 0;
        int last = 0;
        if (!m.find()) return 0;
        first = m.start();
        last = m.end();
        while (m.find()) {
            last = m.end();
        }

        try {
            finalValue = Double.parseDouble(toParse.substring(first, last));
        } catch (NumberFormatException e) {
            Functions.myLog("Formato de precio incorrecto " + toParse);
        }

        return finalValue;
    }

    private void loadListeners() {
        // The close icon and the continue button both just close the fragment; hideClose removes
        // the close icon once a purchase is revealed.
        vw.get(R.id.inc_starterpack_iv_close).setOnClickListener(v -> miInterfaz.finishFragment());
        vw.get(R.id.inc_starterpack_btn_continue).setOnClickListener(v -> miInterfaz.finishFragment());
    }

    /**
     * Draws the bundle's items into four fixed slots. With playing false, on first display, the
     * items are filled and left invisible for the entrance animation. With playing true, called
     * from revealBundle after a purchase, they are shown, only type 9 items are refilled, and each
     * gets a tick animation.
     */
    private void loadBundle(PromotionBundle bundle, boolean playing) {

        View root = vw.get(R.id.inc_starterpack_rl_content);
        if(root == null) return;

        int[] items = new int[] {
                R.id.inc_starterpack_item1,
                R.id.inc_starterpack_item2,
                R.id.inc_starterpack_item3,
                R.id.inc_starterpack_item4
        };

        final int totalItemsNumber = bundle.getItems().size();
        // Throws if the bundle has no items or more than four, since scales has only four entries.
        final float scale = scales[totalItemsNumber - 1];
        int yExtraItems;

        // Shadow visibility follows the item count: the right shadow needs at least two items and
        // the center shadow exactly three. showEnterAnimation applies the same rules when it adds
        // the shadow animations.
        if(totalItemsNumber == 1)
            vw.get(R.id.inc_starterpack_iv_shadowright).setVisibility(View.GONE);

        if(totalItemsNumber != 3)
            vw.get(R.id.inc_starterpack_iv_shadowcenter).setVisibility(View.GONE);

        vw.get(R.id.inc_starterpack_iv_shadowright)	.setScaleX(scale);
        vw.get(R.id.inc_starterpack_iv_shadowright)	.setScaleY(scale);
        vw.get(R.id.inc_starterpack_iv_shadowleft)	.setScaleX(scale);
        vw.get(R.id.inc_starterpack_iv_shadowleft)	.setScaleY(scale);
        vw.get(R.id.inc_starterpack_iv_shadowcenter).setScaleX(scale);
        vw.get(R.id.inc_starterpack_iv_shadowcenter).setScaleY(scale);

        // Distribuir items segun numero de items
        View itemsLayout = root.findViewById(R.id.inc_starterpack_ll_line_bottom);
        // With three items the bottom row is pulled up by setting its top margin to _n35dp.
        if(totalItemsNumber == 3) {
            // mover la fila de abajo hacia arriba
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) itemsLayout.getLayoutParams();
            linearLayoutParams.topMargin = (int)getResources().getDimension(R.dimen._n35dp);
            itemsLayout.setLayoutParams(linearLayoutParams);
        }

        // mover el layout de las sombras segun el escalado
        yExtraItems = totalItemsNumber != 4?
                (int)getResources().getDimension(R.dimen._35dp) :
                (int)getResources().getDimension(R.dimen._n10dp);
        View shadowsUp = root.findViewById(R.id.inc_starterpack_ll_shadows_up);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) shadowsUp.getLayoutParams();
        // This subtracts from the current margin rather than setting it, so only the first call
        // shifts it; revealBundle calls loadBundle a second time.
        if(!playing)
            relativeLayoutParams.topMargin -= yExtraItems;
        shadowsUp.setLayoutParams(relativeLayoutParams);

        // Si dos solo cogemos la parte de arriba de la caja
        if(totalItemsNumber < 3)
            itemsLayout.setVisibility(View.GONE);

        View item;
        for (int i = 0; i < 4; i++) {
            // Slots are fetched in the fixed order of the items array, so item i always lands in
            // slot i.
            item = root.findViewById(items[i]);

            // Si es un item sobrante, lo ocultamos
            if(i >= bundle.getItems().size()) {
                item.setVisibility(View.GONE);
                continue;
            }

            PromotionItem promotionitem = bundle.getItems().get(i);

            // Si no se ha comprado, ocultamos el item para luego animar su entrada
            item.setVisibility(playing?View.VISIBLE:View.INVISIBLE);
            item.setScaleX(scale);
            item.setScaleY(scale);

            // The top divider appears once a second item exists, and the bottom one once a fourth
            // does.
            if(i == 1) root.findViewById(R.id.inc_starterpack_linetop_divider).setVisibility(View.VISIBLE);
            if(i == 3) root.findViewById(R.id.inc_starterpack_linebottom_divider).setVisibility(View.VISIBLE);

            // Rellenar el item
            int type = promotionitem.getType();
            int ammount = promotionitem.getAmmount();

            ImageView bg = (ImageView) item.findViewById(R.id.item_starterpack_bundle_iv_background);
            ImageView icon = (ImageView) item.findViewById(R.id.item_starterpack_bundle_iv_equipment);
            PlayerView playerView = (PlayerView) item.findViewById(R.id.item_starterpack_bundle_pv_jugador);
            FrameLayout playerRL = (FrameLayout) item.findViewById(R.id.item_starterpack_bundle_rl_player);
            PlanetView planetView = (PlanetView) playerRL.findViewById(R.id.item_starterpack_bundle_planetview);
            TextView tvText = (TextView) item.findViewById(R.id.item_starterpack_bundle_tv_text);
            TextView tvSubtext = (TextView) item.findViewById(R.id.item_starterpack_bundle_tv_subtext);
            TextView tvEquip = (TextView) item.findViewById(R.id.item_starterpack_bundle_tv_equipamiento);

            // Item types without a case fall to default and keep the slot's layout content.
            if(!playing) {
                switch (type) {
                    case 1:
                        bg.setImageResource(R.drawable.starter_pack_item_coins);
                        tvText.setText(Functions.formatNumber(ammount));
                        tvSubtext.setText(Lang.get("comun", "escudos"));
                        break;

                    case 2:
                        bg.setImageResource(R.drawable.starter_pack_item_cash);
                        tvText.setText(Functions.formatNumber(ammount));
                        tvSubtext.setText(Lang.get("comun", "cash"));
                        break;

                    // Type 4 data carries "imagen", "team_value", "partidos_valido" and
                    // "posicion"; the opt calls give empty text or 0 when a key is missing.
                    case 4:
                        JSONObject equipo = promotionitem.getData();
                        icon.setVisibility(View.VISIBLE);
                        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false) + "." + equipo.optString("imagen"), icon);
                        bg.setImageResource(R.drawable.starter_pack_item_power_up_background);

                        tvEquip.setVisibility(View.VISIBLE);
                        String team_value = "+" + equipo.optString("team_value");
                        String match = " x" + equipo.optString("partidos_valido");
                        // For example, team_value "5" and partidos_valido "3" give "+5 x3":
                        // characters 0 to 2 are white, and characters 2 to 5 are grey at 70% size.
                        SpannableString cs = new SpannableString(team_value + match);
                        cs.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, team_value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        cs.setSpan(new ForegroundColorSpan(Color.parseColor("#b9b9b9")), team_value.length(), team_value.length() + match.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        cs.setSpan(new RelativeSizeSpan(0.7f), team_value.length(), team_value.length() + match.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvEquip.setText(cs);

                        // Posiciones
                        switch(equipo.optInt("posicion")){
                            case 0:
                                tvEquip.setBackgroundResource(R.drawable.starter_pack_item_position_a);
                                break;
                            case 1:
                                tvEquip.setBackgroundResource(R.drawable.starter_pack_item_position_g);
                                break;
                            case 2:
                                tvEquip.setBackgroundResource(R.drawable.starter_pack_item_position_f);
                                break;
                            case 3:
                                tvEquip.setBackgroundResource(R.drawable.starter_pack_item_position_c);
                                break;
                        }
                        break;

                    case 12:
                        JSONObject jersey = promotionitem.getData();
                        icon.setVisibility(View.VISIBLE);
                        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false) + "." + jersey.optString("imagen_starter"), icon);
                        bg.setImageResource(R.drawable.starter_pack_item_power_up_background);
                        tvText.setText(jersey.optString("nombre", ""));
                        tvSubtext.setText("jersey");
                        break;

                    case 9:
                        // This local player shadows the field. The click listener below captures
                        // the local, so the profile opens for the player built from the item data.
                        Jugador player = new Jugador(promotionitem.getData());
                        playerId = player.getId();

                        playerRL.setVisibility(View.VISIBLE);
                        planetView.loadPlanetImage(player.getPlanetId());
                        playerView.drawPlayer(player);
                        tvText.setText(player.getNombre().toUpperCase());
                        tvSubtext.setText(player.getApellido().toUpperCase());
                        ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_level), player.getLevel());
                        item.findViewById(R.id.item_starterpack_bundle_level).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.item_starterpack_bundle_iv_rounded).setVisibility(View.VISIBLE);
                        if(player.isLeyenda())
                            bg.setImageResource(R.drawable.starter_pack_item_legend);
                        else
                            bg.setImageResource(R.drawable.starter_pack_item_player);

                            playerRL.setOnClickListener(new View.OnClickListener(){
				                public void onClick(View v) {
						            miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, player.getId_equipo_real(), 0));
					            }
				            });

                        break;
                    case 16:
                        bg.setImageResource(R.drawable.starter_pack_item_days);
                        tvText.setText(String.format(Locale.getDefault(), "%,d", promotionitem.getAmmount()));
                        tvSubtext.setText(Lang.get("contracts", "days_left"));
                        break;
                    case 17:
                        // Type 17 uses a separate icon view for its days badge instead of the
                        // equipment icon.
                        icon = (ImageView)item.findViewById(R.id.item_starterpack_bundle_iv_renewals_days);
                        icon.setVisibility(View.VISIBLE);
                        // The 30 icon is the default: amounts of 60 and 90 get their own icons,
                        // and any other amount, such as 45, shows the 30 icon while the subtext
                        // still reads 45.
                        int imgResId = R.drawable.icono_30_starter;
                        switch (promotionitem.getAmmount()) {
                            case 60:
                                imgResId = R.drawable.icono_60_starter;
                                break;
                            case 90:
                                imgResId = R.drawable.icono_90_starter;
                                break;
                        }
                        icon.setImageResource(imgResId);

                        Jugador jugador2 = new Jugador(promotionitem.getData());
                        playerId = jugador2.getId();

                        playerRL.setVisibility(View.VISIBLE);
                        planetView.loadPlanetImage(jugador2.getPlanetId());
                        playerView.drawPlayer(jugador2);
                        tvText.setText(jugador2.getNombreReducido().toUpperCase());
                        tvSubtext.setText(String.format(Locale.getDefault(), "%,d %s", promotionitem.getAmmount(), Lang.get("comun", "dias")));
                        item.findViewById(R.id.item_starterpack_bundle_level).setVisibility(View.GONE);
                        item.findViewById(R.id.item_starterpack_bundle_iv_rounded).setVisibility(View.VISIBLE);

                        if (jugador2.isLeyenda()) bg.setImageResource(R.drawable.starter_pack_item_legend);
                        else bg.setImageResource(R.drawable.starter_pack_item_player);
                        break;
                    case 11:
                        bg.setImageResource(R.drawable.starter_pack_item_player_surprise);
                        tvText.setText(Lang.get("oferta_principiante", "jugador_sorpresa_1"));
                        tvSubtext.setText(Lang.get("oferta_principiante", "jugador_sorpresa_2"));
                        break;
                        default:
                        break;
                }
            } else { // Bundle ya comprado
                // Comprobar si es un jugador
                if (type == 9) {
                    Jugador player = new Jugador(promotionitem.getData());
                    playerView.setVisibility(View.VISIBLE);
                    playerView.load(player.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(), ImageQuality.Mid);

                    tvText.setText(player.getNombre().toUpperCase());
                    tvSubtext.setText(player.getApellido().toUpperCase());
                    ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView) item.findViewById(R.id.item_starterpack_bundle_iv_level), player.getLevel());
                    item.findViewById(R.id.item_starterpack_bundle_level).setVisibility(View.VISIBLE);
                    item.findViewById(R.id.item_starterpack_bundle_iv_rounded).setVisibility(View.VISIBLE);
                    if (player.isLeyenda()) {
                        bg.setImageResource(R.drawable.starter_pack_item_legend);
                    } else {
                        bg.setImageResource(R.drawable.starter_pack_item_player);
                    }

                    playerRL.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, player.getId_equipo_real(), 0));
                        }
                    });
                }
            }

            // Mostrar tick de comprobado
            if(playing) {
                // Ticks shrink from double size to normal in 300 ms, staggered by 500 + 300 * i
                // ms, so the first item starts at 500 ms and the fourth at 1400 ms.
                SimpleAnimation simpleAnimation = new SimpleAnimation();
                simpleAnimation
                        .newAnimation(item.findViewById(R.id.item_starterpack_bundle_iv_tick), "scaleXY", 2, 1)
                        .setDuration(300).setStartDelay(500 + 300 * i)
                        .start();
            }
        }
    }

    /**
     * The team's main colour goes on the parents of the buy and continue buttons, and the buy text
     * gets the matching contrast colour.
     */
    private void setFranchiseColor() {
        ((View)vw.get(R.id.inc_starterpack_bt_comprar).getParent())	 .setBackgroundColor(Functions.getColorPrincipalTeam());
        ((TextView)vw.get(R.id.inc_starterpack_bt_comprar))	         .setTextColor(Functions.getColorContrastePrincipalTeam());
        ((View)vw.get(R.id.inc_starterpack_btn_continue).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
    }

    /**
     * Switches the screen to its purchased state. The close icon is hidden and the buttons animate
     * away, loadBundle runs again with playing true, and the countdown timer is cancelled so
     * expiry can no longer close the screen.
     */
    public void revealBundle(PromotionBundle bundle) {
        hideClose();
        showDisappearButtons();
        loadBundle(bundle,true);
        AudioManager.getInstance().playSound(miInterfaz, R.raw.aplausos, AudioManager.SoundType.Effects);
        if(tMega != null)
            tMega.cancel();
    }

    @Override
    public void buyBundle() {
        // Type 3 bundles start no store purchase from here.
        switch(Promo.getInstance().getBundle().getType()) {
            case 3:
                break;

            default:
                // Only loadPricesText sets starterPackProduct, and only when a matching product
                // entry exists. Without it the purchase is abandoned with a log line.
                if (starterPackProduct == null) {
                    Log.d("IAB", "No tengo sku de megapremio.");
                    Functions.myLog("No tengo sku de megapremio.");
                    return;
                }

                // The transition flag is raised before the flow starts; purchaseCompleted,
                // purchaseFailed and onPurchaseSuccess lower it again.
                miInterfaz.setTransition(true);
                miInterfaz.getBillingManager().launchPurchaseFlow(starterPackProduct);
                break;
        }
    }

    private void loadBuyListener() {
        vw.get(R.id.inc_starterpack_bt_comprar).setOnClickListener(v -> presenter.onBuyListener());
    }

    /**
     * Shows a generic error alert whose accept button removes the alert layer by its layout id.
     * Nothing is shown once the fragment is detached.
     */
    public void loadErrorPago() {
        if(getActivity() == null)
            return;

        View view = Dialogs.createViewAlert(
                miInterfaz,
                "",
                Lang.get("error", "error_generico"),
                0,
                Lang.get("comun", "btn_aceptar"),
                v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta))
        );
        miInterfaz.setLayer(view);
    }

    /**
     * Receives the inner "megapremio" object of a purchase response. It removes the first user
     * offer with the same product id, reveals the bought bundle, tells the home screen to refresh
     * its offers and notifications, and records the player that onDestroyView checks.
     */
    @Override
    public void onPurchaseSuccess(JSONObject indata) {
        JSONObject data = indata;
        PromotionBundle bundle = new PromotionBundle(data);
        NotificationOffer offerToRemove = null;
        // The matching offer is only remembered inside the loop and removed after it, because
        // removing from a list while iterating it would throw.
        for (NotificationOffer offer: Usuario.getInstance().getOffers()) {
            if (bundle.getProductId().equals(offer.getPromo().getProductId())) {
                offerToRemove = offer;
                break;
            }
        }
        if (offerToRemove != null)
            Usuario.getInstance().getOffers().remove(offerToRemove);

        Log.d("IAB","PurchaseFinished y eso");
        revealBundle(bundle);
        EventBus.getDefault().post(new UpdateHomeOffers());
        EventBus.getDefault().post(new UpdateHomeNotifications());
        miInterfaz.setTransition(false);
        // Looks up the squad player for the id recorded by loadBundle. If the bundle had no player
        // item, playerId keeps its earlier value, which is 0 by default.
        player = Usuario.getInstance().getPlantilla().getJugadorPorId(playerId);
    }

    @Override
    public void hideClose() {
        vw.get(R.id.inc_starterpack_iv_close).setVisibility(View.GONE);
    }

    /**
     * topContent starts transparent so it does not show before the posted animation runs. The
     * content slides down from -_1000dp, the top content drops from -moveX while fading in, and
     * the item slots slide in horizontally from alternating sides: the first and third from
     * -moveX, the second and fourth from moveX. Only the slots and shadows that loadBundle keeps
     * get an animation.
     */
    private void showEnterAnimation() {
        final int moveX = (int)getResources().getDimension(R.dimen._200dp);
        final View topContent = vw.get(R.id.inc_starterpack_rl_topcontent);
        topContent.setAlpha(0);
        topContent.post(() -> {
            SimpleAnimation simpleAnimation = new SimpleAnimation();
            simpleAnimation.newAnimation(vw.get(R.id.inc_starterpack_rl_content)	,"translationY", -getResources().getDimension(R.dimen._1000dp),0);
            SimpleAnimation items = simpleAnimation
                    .newAnimation(topContent,"translationY",-moveX,0).playAfterLast().setVisibilityInitial(View.INVISIBLE)
                        .addAnimation("alpha", 0,1).playWithLast();

            if (Promo.getInstance().getBundle().getItems().size() >= 1)
                items.newAnimation(vw.get(R.id.inc_starterpack_item1),"translationX",-moveX,0).playAfterLast().setVisibilityInitial(View.INVISIBLE);
            if (Promo.getInstance().getBundle().getItems().size() >= 2)
                items.newAnimation(vw.get(R.id.inc_starterpack_item2),"translationX",moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);
            if (Promo.getInstance().getBundle().getItems().size() >= 3)
                items.newAnimation(vw.get(R.id.inc_starterpack_item3),"translationX",-moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);
            if (Promo.getInstance().getBundle().getItems().size() >= 4)
                items.newAnimation(vw.get(R.id.inc_starterpack_item4),"translationX",moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);

            items.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowleft),"translationX",-moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);

            int bundleSize = Promo.getInstance().getBundle().getItems().size();
            if(bundleSize > 1)
                items.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowright),"translationX",moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);
            if(bundleSize == 3)
                items.newAnimation(vw.get(R.id.inc_starterpack_iv_shadowcenter),"translationX",-moveX,0).playWithLast().setVisibilityInitial(View.INVISIBLE);

            items.start();
        });
    }

    /**
     * Needs a shown view, because the animation starts from the buttons' current measured height.
     * After a 2000 ms delay the button area shrinks to _80dp, the buy area and countdown fade out,
     * and the continue button fades in. The bundle and shadows move down by half the height
     * removed, so going from 600 to 240 px moves them 180 px.
     */
    private void showDisappearButtons() {
        if(getView() == null)
            return;

        if(!getView().isShown())
            return;

        final View botones = vw.get(R.id.inc_starterpack_rl_botones);
        int h0 = botones.getHeight();
        int h1 = (int)getResources().getDimension(R.dimen._80dp);
        int moveY = h0 - h1;
        SimpleAnimation simpleAnimation = new SimpleAnimation();
        simpleAnimation
                .newAnimation(botones, "height", h0, h1)
                .newAnimation(vw.get(R.id.inc_starterpack_ll_bundle), "translationY", 0, moveY/2)
                .newAnimation(vw.get(R.id.inc_starterpack_ll_shadows_up), "translationY", 0, moveY/2)
                .newAnimation(vw.get(R.id.inc_starterpack_iv_shadowcenter), "translationY", 0, moveY/2)
                .newAnimation(vw.get(R.id.inc_starterpack_rl_buy),"alpha",1,0)
                .newAnimation(vw.get(R.id.inc_starterpack_ll_cronometro),"alpha",1,0)
                .newAnimation((View)vw.get(R.id.inc_starterpack_btn_continue).getParent(),"alpha",0,1)
                .setStartDelay(2000)
                .start();
    }

    /**
     * A null response shows the payment error. Otherwise the chain of optJSONObject calls reads
     * InAPPPurchases.megapremio.megapremio; a missing level returns null and the next call throws,
     * which is caught and reported through ErrorHandler, with details only in debuggable builds.
     */
    public void processAmazonPaiment(JSONObject data) {
        if(data == null) {
            // error de pago
            loadErrorPago();
            return;
        }
        try {
            onPurchaseSuccess(data.optJSONObject("InAPPPurchases").optJSONObject("megapremio").optJSONObject("megapremio"));
        }
        catch (Exception e) {
            String entrada = Compatibility.debuggable ? e.getMessage() + "\n" + e.getStackTrace() : "";
            ErrorHandler.loadErrorPago(miInterfaz, entrada);
        }
    }

    @Override
    public void onDestroyView() {
        // Only a completed purchase sets player, so launchPlayerPlanetUp runs only after a
        // successful purchase whose player has fusion info.
        if (player != null && player.getFusionInfo() != null) {
            launchPlayerPlanetUp(player);
        }
        // Pairs with attachCallback in onActivityCreated, so billing events stop reaching this
        // fragment once its view is gone.
        miInterfaz.getBillingManager().deattachCallback(this);

        this.purchasesManager = null;

        super.onDestroyView();
        // The timer is cancelled here as well as in onDestroy, so countdown ticks stop together
        // with the view.
        this.cancelTimer();
    }

    private void cancelTimer() {
        if(tMega != null)
            tMega.cancel();
    }

    /* COMPRAS */
    @Override
    public void purchaseCompleted(String _info_purchase, String _packageIdBundle) {
        // Receives the purchase response as a JSON string. Back navigation and the transition are
        // restored first, so the screen is usable whatever the outcome. Null, empty or unparsable
        // data, or any response without InAPPPurchases.megapremio.megapremio, ends in a
        // JSONException and the payment error dialog.
        miInterfaz.setBackEnabled(true);
        miInterfaz.setTransition(false);
        Log.d("IAB","CONSUMEOK");
        String error_text = "";
        try {
            if(_info_purchase == null || _info_purchase.isEmpty()) throw new JSONException("receivedData = null or empty");
            JSONObject lastPurchaseStarterPackJson = new JSONObject(_info_purchase);

            if(!lastPurchaseStarterPackJson.has("InAPPPurchases") ||
                    !lastPurchaseStarterPackJson.optJSONObject("InAPPPurchases").has("megapremio") ||
                    !lastPurchaseStarterPackJson.optJSONObject("InAPPPurchases").optJSONObject("megapremio").has("megapremio"))
                throw new JSONException("JSONObject estructura json incorrecta : " + lastPurchaseStarterPackJson.toString());

            onPurchaseSuccess(lastPurchaseStarterPackJson.optJSONObject("InAPPPurchases").optJSONObject("megapremio").optJSONObject("megapremio"));
        } catch (JSONException e) {
            Log.d("IAB",e.getMessage());
            error_text = Compatibility.debuggable ? e.getMessage() + "\n" + e.getStackTrace() : "";
            ErrorHandler.loadErrorPago(miInterfaz, error_text);
        }
    }

    @Override
    public void purchaseFailed(int _responseCode) {
        // On failure the screen is unlocked, a payment error is shown with empty details, and the
        // buy listener is set again so the user can retry.
        miInterfaz.setBackEnabled(true);
        miInterfaz.setTransition(false);
        Log.d("IAB","ERROR PURCHASE ");
        String error_text = "";

        ErrorHandler.loadErrorPago(miInterfaz, error_text);
        loadBuyListener();
        miInterfaz.setTransition(false);
    }

    @Override
    public void onBillingInitialized() {}

    // Callback resultado compra realizada
    @Override
    public void onProductPurchased(String packageId, Purchase purchase) {
        // Back navigation is blocked and the transition shown while PurchasesManager records and
        // consumes the purchase; purchaseCompleted or purchaseFailed unblock them.
        miInterfaz.setBackEnabled(false);
        miInterfaz.setTransition(true);
        this.purchasesManager.dbTmpYconsumirItem(purchase);
    }

    // Callback resultado consumicion
    @Override
    public void onProductConsumed(boolean success, @Nonnull Purchase purchase, String packageIdBundle) {
        // Consumption results go straight to PurchasesManager, which was created with this
        // fragment as its callback.
        this.purchasesManager.onProductConsumed(success, purchase, packageIdBundle);
    }
    @Override
    public void onBillingError(int responseCode, Throwable t) {}
    @Override
    public void onPurchaseHistoryRestored() {}
}
