/*
 * Handles in-app purchases in two server stages. When Google Play reports a purchase, the
 * encrypted purchase data is posted to a temporary endpoint, which returns a reference. The item
 * is then consumed, and the purchase is posted to a final endpoint with the reference, country,
 * currency and price added. That final post is stored locally first and retried after 3-second
 * delays. The final response triggers analytics events, the listener's completion callback and the
 * next queued product from rescatarPagos, so leftover purchases are handled one at a time. The
 * Activity must be a MainActivity, because the error and completion paths cast it.
 */
package com.fennenex.iab;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.crashlytics.android.Crashlytics;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.connect.Response_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.db.Database;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;
import com.tapjoy.Tapjoy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabManager implements BillingProcessor.IBillingHandler {
    /**
     * Passed to PurchaseFailed when consumePurchase returns false after the temporary stage.
     */
    public static final int ERROR_CONSUMING = -2;
    /**
     * Bounds dbFinal attempts; intento starts at 0, so sends happen with intento 0, 1 and 2.
     */
    public static final int MAX_INTENTOS = 3;
    /**
     * PurchaseHalfway fires as soon as Play reports a purchase. PurchaseFailed receives a server
     * status, a billing error code or ERROR_CONSUMING. PurchaseCompleted receives the final server
     * response as a string, along with the SKU.
     */
    public interface IabManagerListener{
        void PurchaseCompleted(String sRespuesta, String sku);
        void PurchaseHalfway();
        void PurchaseFailed(int iReturnResult);
    }
    private Activity mActivity;
    private IabManagerListener listener;
    private BillingProcessor billingProcessor;
    /*
    * Inicializar librerias comunes
     */
    public IabManager(Activity mActivity) {
        super();
        this.mActivity = mActivity;
        billingProcessor = new BillingProcessor(mActivity, Config.config_google_public_publisher_key, this);
    }
    public void setListener(IabManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Método para obtener un SkuDetails
     */
    public com.anjlab.android.iab.v3.SkuDetails getSkuDetails(String skuId) {
        // dbFinal uses this to read the currency and price sent to the server.
        return billingProcessor.getPurchaseListingDetails(skuId);
    }

    public void refreshInventory(ArrayList<String> listProductos) {
        // The returned listing details are ignored here.
        billingProcessor.getPurchaseListingDetails(listProductos);
    }

    /*
    * Obtenemos las compras
     */
    public List<String> getProductosPendientes() {
        // Supplies the product IDs that rescatarPagos queues for reprocessing.
        return billingProcessor.listOwnedProducts();
    }





    /**
     * Queue of product IDs. It is null until rescatarPagos fills it, and rescatarPago removes its
     * head on each step.
     */
    private List<String> productosRescatados = null;
    /**
     * Second stage: sends the completed purchase to the final endpoint and schedules a retry on
     * network error. With intento 2, a failure schedules a call with 3, which only writes the log
     * line below.
     */
    private void dbFinal(final com.anjlab.android.iab.v3.TransactionDetails purchase, final String referencia, final int intento) {
        if (intento < MAX_INTENTOS && purchase != null) {
            final String orderId = purchase.purchaseInfo.purchaseData.orderId;
            final com.anjlab.android.iab.v3.SkuDetails details = this.getSkuDetails(purchase.purchaseInfo.purchaseData.productId);
            // A new task is made per attempt; onResponse reads this instance's receivedData, so
            // the runnables must refer to it.
            final ConnectToServerAsyncTask finalAT = new ConnectToServerAsyncTask();
            // Reintenta el envío del pago pasados 3 segundos
            final Runnable onError = new Runnable() {
                @Override
                public void run() {
                    if (intento < MAX_INTENTOS)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dbFinal(purchase, referencia, intento + 1);
                            }
                        }, 3000L);
                }
            };
            final Runnable onResponse = new Runnable() {
                @Override
                public void run() {
                    // The status is read from the top-level "status" field of the response; 0 is
                    // the value treated as success.
                    int status = Data.getInstance(finalAT.receivedData).getInt("status").toInt();
                    if (status != 0)
                        if (intento < MAX_INTENTOS)
                            onError.run();
                        else if (listener != null)
                            listener.PurchaseFailed(status);
                    // The local user is replaced only when the response carries a non-empty
                    // usuario object.
                    if (Data.getInstance(finalAT.receivedData).getJSONObject("usuario").toJSONObject().length() > 0)
                        Usuario.getInstance().updateUsuario(Data.getInstance(finalAT.receivedData).getJSONObject("usuario").toJSONObject());
                    // The order is marked as sent in the local database before any tracking runs.
                    Database.db.setPagoEnviado(purchase.purchaseInfo.purchaseData.orderId, true);
                    processPagoRealizado(purchase, details, finalAT.receivedData);
                }
            };
            String info;
            try {
                // Adds the fields to Play's raw response JSON; if parsing fails, the raw response
                // is sent without them.
                JSONObject responseData = new JSONObject(purchase.purchaseInfo.responseData);
                responseData.put("referencia", referencia);
                responseData.put("pais", Usuario.getInstance().getPaisAbreviatura());
                responseData.put("currency", details.currency);
                responseData.put("price", details.priceValue);
                info = responseData.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                info = purchase.purchaseInfo.responseData;
            }
            // The plaintext is data, ticket and signature joined by "#", then encrypted with the
            // key from Config.
            info = Functions.encriptar_chorizo(info + "#" + Config.ticket + "#" + purchase.purchaseInfo.signature, Config.config_private_key_chorizo);
            // The encrypted payload is saved locally under the order ID before the network call is
            // made.
            Database.db.insertPago(orderId, info);
            finalAT.execute(new Connect_Holder[]{new Connect_Holder("InAPPPurchases/insertPago", "data=" + URLEncoder.encode(info), 2, onError, onResponse)});
        }else
            Crashlytics.log(Log.INFO, IabManager.class.getSimpleName(), "purchase is null on dbfinal");
    }

    public void launchPurchaseFlow(String sku) {
        this.billingProcessor.purchase(mActivity, sku);
    }

    /**
     * First stage: posts the raw purchase data without the extra fields, then consumes the item
     * once the server answers.
     */
    private void dbTmpYconsumirItem(final com.anjlab.android.iab.v3.TransactionDetails purchase){
        String info;
        info = purchase.purchaseInfo.responseData + "#" + Config.ticket + "#" + purchase.purchaseInfo.signature;
        info = Functions.encriptar_chorizo(info, Config.config_private_key_chorizo);
        final ConnectToServerAsyncTask dbTmp = new ConnectToServerAsyncTask();
        final Runnable o = new Runnable() {
            @Override
            public void run() {
                int status = Data.getInstance(dbTmp.receivedData).getInt("status").toInt();
                if (status != 0)
                    if (listener != null)
                        listener.PurchaseFailed(status);
                // The reference comes from InAPPPurchases.referencia and is carried into dbFinal.
                final String referencia = Data.getInstance(dbTmp.receivedData).getJSONObject("InAPPPurchases").getString("referencia").toString();

                // Consumption waits for the temporary stage's response; on success, dbFinal starts
                // with intento 0.
                if(billingProcessor.consumePurchase(purchase.purchaseInfo.purchaseData.productId)){
                    dbFinal(purchase, referencia, 0);
                }else {
                    if (listener != null)
                        listener.PurchaseFailed(ERROR_CONSUMING);
                }
            }
        };
        // A null error callback means this stage has no retry.
        dbTmp.execute(new Connect_Holder[]{new Connect_Holder("InAPPPurchases/insertTemp", "data=" + URLEncoder.encode(info), 2, null, o)});
    }

    /**
     * Keeps the parsed response in receivedData, where the stage runnables read it.
     */
    private class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster {
        public JSONObject receivedData;
        public ConnectToServerAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Response_Holder response_holder) {
            // Modes 1 and 2 both store the response; it is assigned before delegating to the base
            // class, so it is in place for any callback run there.
            if (this.holder.getMode() == 1) {
                receivedData = response_holder.getResponse();
            } else if (this.holder.getMode() == 2) {
                receivedData = response_holder.getResponse();
            }

            // Every non-null response updates the user from its optional usuario object.
            if (response_holder.getResponse() != null)
                Usuario.getInstance().updateUsuario(response_holder.getResponse().optJSONObject("usuario"));
            super.onPostExecute(response_holder);
        }
    }

    /**
     * Reports the server-computed beneficio, labelled EUR, to AppsFlyer and Facebook, and reports
     * the SKU details to Tapjoy. It then notifies the listener and moves the pending-purchase
     * queue forward.
     */
    private void processPagoRealizado(com.anjlab.android.iab.v3.TransactionDetails purchase, com.anjlab.android.iab.v3.SkuDetails details, JSONObject response) {
        com.anjlab.android.iab.v3.SkuDetails skuDetails = this.getSkuDetails(purchase.purchaseInfo.purchaseData.productId);
        double beneficio = Data.getInstance(response).getJSONObject("InAPPPurchases").getDouble("beneficio").toDouble();
        AppsFlyerManager.getInstance().trackPurchaseEvent(mActivity, beneficio + "", "EUR");
        ((MainActivity) mActivity).getMainAds().sendTapjoyEvent(mActivity, "purchase");
        FacebookEvents.trackPurchaseEvent(beneficio, "EUR");
        Tapjoy.trackPurchase(skuDetails.toString(), null);
        // For example, a response with {"InAPPPurchases":{"first_buy":1,"beneficio":4.5}} also
        // sends first_time_depositor with deposit=4.5 and the product's SKU.
        if (response.has("InAPPPurchases") && response.optJSONObject("InAPPPurchases").optInt("first_buy", 0) == 1) {
            AppsFlyerManager.getInstance().trackEvent(mActivity, "first_time_depositor", "deposit=" + beneficio + " countryISOCode=" + "EUR" + " sku=" + purchase.purchaseInfo.purchaseData.productId);
            FacebookEvents.trackEvent("first_time_depositor");
        }
        if (listener != null)
            this.listener.PurchaseCompleted(response.toString(),purchase.purchaseInfo.purchaseData.productId);
        // Does nothing when the queue is null or empty.
        rescatarPago();
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
        // The listener hears about the purchase before any server call is made.
        if (this.listener != null)
            this.listener.PurchaseHalfway();

        dbTmpYconsumirItem(details);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The error code is forwarded unchanged, and cancellation events are sent for every error
        // code.
        if (this.listener != null)
            this.listener.PurchaseFailed(errorCode);
        AppsFlyerManager.getInstance().trackEvent(mActivity, "transaction_cancelled");
        ((MainActivity) mActivity).getMainAds().sendTapjoyEvent(mActivity, "transaction_cancelled");
        FacebookEvents.trackEvent("transaction_cancelled");
    }

    public void rescatarPagos() {
        // Takes a snapshot of the owned products and starts the chain.
        productosRescatados = getProductosPendientes();
        rescatarPago();
    }
    private void rescatarPago() {
        // For example, with the queue [a, b], a is taken and [b] remains. The chain moves on to b
        // only when a's final-endpoint response reaches processPagoRealizado; a consume failure
        // stops it.
        if(productosRescatados != null && productosRescatados.size()>0){
            String productId = productosRescatados.get(0);
            productosRescatados.remove(0);
            com.anjlab.android.iab.v3.TransactionDetails purchaseTransactionDetails = billingProcessor.getPurchaseTransactionDetails(productId);
            Functions.myLog("Purchases", "Rescatamos pago: " + productId);
            dbTmpYconsumirItem(purchaseTransactionDetails);
        }
    }
}
