/*
 * Carries an in-app purchase through the app's server and on to analytics. dbTmpYconsumirItem
 * sends the encrypted purchase to insertTemp and, on status 0, asks the billing manager to consume
 * it under the returned referencia. onProductConsumed then runs dbFinal, which stores the payment
 * locally, posts it to insertPago with retries, marks it sent and finishes in
 * processPagoRealizado. That last step fires tracking events, reports purchaseCompleted and starts
 * on the next product queued by rescatarPagos. miInterfaz must also be a MainActivity, since it is
 * cast to Activity and MainActivity.
 */
package com.fennenex.billing;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.connect.Response_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.db.Database;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tapjoy.Tapjoy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasesManager  {

    /**
     * Reported to purchaseFailed when the store does not confirm consumption of a purchase.
     */
    private static final int ERROR_CONSUMING = -2;
    /**
     * dbFinal attempts numbered 0 to 2 reach the server; a call with attempt 3 only logs.
     */
    private static final int MAX_INTENTOS = 3;

    private MiInterfaz miInterfaz;
    private Callback callback;
    /**
     * Product ids still waiting to be rescued, taken from the front one at a time.
     */
    private List<String> productosRescatados;

    public PurchasesManager(MiInterfaz miInterfaz, Callback callback) {
        this.miInterfaz = miInterfaz;
        this.callback = callback;

        this.productosRescatados = new ArrayList<>();

        // A null callback is replaced with a no-op, so later calls need no null checks.
        if (callback == null) {
            this.callback = new Callback() {
                @Override
                public void purchaseCompleted(String responseString, String skuPurchase) {

                }

                @Override
                public void purchaseFailed(int codigoRespuesta) {

                }
            };
        }
    }

    public interface Callback {
        void purchaseCompleted(String responseString, String skuPurchase);

        void purchaseFailed(int codigoRespuesta);
    }

    private static class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster {
        public JSONObject receivedData;

        public ConnectToServerAsyncTask(){}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(final Response_Holder holder) {
            // Modes 1 and 2 both keep the response, and any other mode leaves receivedData null.
            // It is set before super.onPostExecute so that code the base class runs from there can
            // read it.
            if(this.holder.getMode() == 1)
                receivedData = holder.getResponse();
            else if(this.holder.getMode() == 2)
                receivedData = holder.getResponse();

            if(holder.getResponse() != null)
                Usuario.getInstance().updateUsuario(holder.getResponse().optJSONObject("usuario"));
            super.onPostExecute(holder);
        }
    }

    public void dbTmpYconsumirItem(Purchase purchase) {

        final ConnectToServerAsyncTask task = new ConnectToServerAsyncTask();

        Runnable onOkRunnable = () -> {
            int status = Data.getInstance(task.receivedData).getInt("status").toInt();

            // A nonzero status stops the flow before consuming, so the purchase stays unconsumed
            // in the store.
            if(status != 0) {
                callback.purchaseFailed(status);
                return;
            }

            String referencia = Data.getInstance(task.receivedData).getJSONObject("InAPPPurchases").getString("referencia").toString();
            miInterfaz.getBillingManager().consumePurchase(purchase, referencia);
        };

        // The payload is the store JSON, the ticket and the signature joined by '#'. It is
        // encrypted and then URL-encoded into the request body.
        String text = purchase.getOriginalJson() + "#" + Config.ticket + "#" + purchase.getSignature();
        text = Functions.encriptar_chorizo(text, Config.config_private_key_chorizo);

        Connect_Holder holder = new Connect_Holder("InAPPPurchases/insertTemp", "data="+ URLEncoder.encode(text), 2, null, onOkRunnable);
        task.execute(holder);
    }

    private void dbFinal(Purchase purchase, String referencia, int intento){
        if(intento >= MAX_INTENTOS || purchase == null){
            FirebaseCrashlytics.getInstance()
                    .log(String.format("I/TAG: %s, %s", "PurchasesManager", "purchase is null on dbfinal"));
            return;
        }

        String purchaseId = purchase.getOrderId();
        String skuPurchase = purchase.getSkus().get(0);
        SkuDetails details = miInterfaz.getBillingManager().getPurchaseDetails(skuPurchase);

        String contentJSON;
        //Añadimos al JSON de la compra la referencia, el pais y el precio
        try{
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("referencia", referencia);
            json.put("pais", Usuario.getInstance().getPaisAbreviatura());
            json.put("currency", details.getPriceCurrencyCode());
            // Micros become currency units here: 1990000 micros gives 1.99.
            json.put("price", details.getPriceAmountMicros()/1000000f);
            contentJSON = json.toString();
        }catch (JSONException e) { e.printStackTrace();
            // If the JSON can't be extended, the unmodified store JSON is sent instead.
            contentJSON = purchase.getOriginalJson();
        }
        String content = contentJSON + "#" + Config.ticket + "#" + purchase.getSignature();
        content = Functions.encriptar_chorizo(content, Config.config_private_key_chorizo);

        // The payment is written locally, keyed by order id, before the request is made. It is
        // flagged as sent only after the server answers with status 0.
        Database.db.insertPago(purchaseId, content);

        final ConnectToServerAsyncTask task = new ConnectToServerAsyncTask();

        //Llamada en caso de error
        final Runnable onOkCallback = () -> {
            if(intento < MAX_INTENTOS){
                //Reintentamos el pago despues de 3 segundos
                Handler hand = new Handler();
                // Example: a failing attempt 0 schedules attempt 1 after 3000 ms, then attempt 2.
                // When attempt 2 fails, the call made with 3 stops at the guard at the top of
                // dbFinal.
                hand.postDelayed(() -> dbFinal(purchase, referencia, intento + 1), 3000);
            }
        };

        //llamada si el callback es correcto
        Runnable onOkRunnable = () -> {
            int status = Data.getInstance(task.receivedData).getInt("status").toInt();

            // A nonzero status takes the same delayed retry path as a failed request.
            if(status != 0){
                if(intento < MAX_INTENTOS)
                    onOkCallback.run();
                else
                    callback.purchaseFailed(status);
                return;
            }

            // The user record is refreshed only when the response carries a non-empty usuario
            // object.
            if(Data.getInstance(task.receivedData).getJSONObject("usuario").toJSONObject().length() > 0)
                Usuario.getInstance().updateUsuario(Data.getInstance(task.receivedData).getJSONObject("usuario").toJSONObject());

            Database.db.setPagoEnviado(purchase.getOrderId(), true);
            processPagoRealizado(purchase, details, task.receivedData);

        };

        Connect_Holder holder = new Connect_Holder("InAPPPurchases/insertPago", "data="+URLEncoder.encode(content), 2, onOkCallback, onOkRunnable);
        task.execute(holder);
    }

    private void processPagoRealizado(Purchase purchase, SkuDetails details, JSONObject data){
        String skuPurchase = purchase.getSkus().get(0);
        SkuDetails skuPurchaseDetails = miInterfaz.getBillingManager().getPurchaseDetails(skuPurchase);

        // beneficio comes from the server's InAPPPurchases object and is reported as EUR to
        // AppsFlyer and Facebook.
        double beneficio = Data.getInstance(data).getJSONObject("InAPPPurchases").getDouble("beneficio").toDouble();
        AppsFlyerManager.getInstance().trackPurchaseEvent((Activity)miInterfaz, (beneficio)+"", "EUR");
        ((MainActivity)miInterfaz).getMainAds().sendTapjoyEvent("purchase");
        FacebookEvents.trackPurchaseEvent(beneficio, "EUR");
        Tapjoy.trackPurchase( skuPurchaseDetails.toString(), null);

        //Evento primera compra
        boolean firstPurch = false;
        // first_time_depositor fires only when the server marks the purchase with first_buy equal
        // to 1.
        if(data.has("InAPPPurchases"))
            if(data.optJSONObject("InAPPPurchases").optInt("first_buy", 0) == 1)
                firstPurch = true;

        if(firstPurch){
            AppsFlyerManager.getInstance().trackEvent((Activity)miInterfaz, "first_time_depositor", "deposit="+beneficio+" countryISOCode="+"EUR"+" sku="+purchase.getSkus().get(0));
            FacebookEvents.trackEvent("first_time_depositor");
        }

        callback.purchaseCompleted(data.toString(), purchase.getSkus().get(0));
        // Each completed purchase, rescued or not, moves the rescue queue on by one item.
        rescatarPago();
    }

    private void rescatarPago(){
        if(productosRescatados != null && productosRescatados.size() > 0){
            String itemName = productosRescatados.get(0);
            productosRescatados.remove(0);

            Purchase purchase = miInterfaz.getBillingManager().getPurchase(itemName);
            // A product with no matching owned purchase ends the chain, leaving any later queued
            // ids unprocessed until rescatarPagos runs again.
            if (purchase == null) {
                return;
            }

            Functions.myLog("Purchases", "Rescatamos pago: " + itemName);

            // The consume result reaches only attached billing callbacks, so the rescue listens
            // for its own purchase and goes on to insertPago.
            if (rescuedToken == null)
                miInterfaz.getBillingManager().attachCallback(rescueCallback);
            // The token is replaced for each rescued item, so only the latest rescue's consume
            // result is forwarded.
            rescuedToken = purchase.getPurchaseToken();
            dbTmpYconsumirItem(purchase);
        }
    }

    private String rescuedToken;

    /**
     * Ignores every event except onProductConsumed, and forwards that only for the purchase
     * currently being rescued.
     */
    private final BillingManagerCallback rescueCallback = new BillingManagerCallback() {
        @Override public void onBillingInitialized() { }
        @Override public void onBillingError(int code, Throwable cause) { }
        @Override public void onPurchaseHistoryRestored() { }
        @Override public void onProductPurchased(String id, Purchase purchase) { }

        @Override
        public void onProductConsumed(boolean success, @Nonnull Purchase purchase, String referencia) {
            if (!purchase.getPurchaseToken().equals(rescuedToken)) return;
            PurchasesManager.this.onProductConsumed(success, purchase, referencia);
        }
    };

    public void rescatarPagos(){
        // Refills the queue from the billing manager's owned products, replacing anything still
        // queued, and starts on the first one.
        productosRescatados = getProductosPendientes();
        rescatarPago();
    }

    public List<String> getProductosPendientes(){
        return miInterfaz.getBillingManager().listOwnedProducts();
    }

    /**
     * Starts dbFinal at attempt 0 after a successful consume, or reports ERROR_CONSUMING when it
     * failed.
     */
    public void onProductConsumed(boolean isConsumed, Purchase purchase, String referencia) {
        if (isConsumed) {
            dbFinal(purchase, referencia, 0);
        } else {
            callback.purchaseFailed(ERROR_CONSUMING);
        }
    }
}
