/*
 * Connects the Amazon in-app purchasing callbacks to the app's own listener, a per-user
 * SharedPreferences store and the app's purchase server. PurchaseDataStorage.newPurchaseData
 * records a request as SENT and registers it with the server through InAPPPurchases/insertTemp,
 * which returns a referencia that is saved with the record. When Amazon later reports a successful
 * purchase for the current user, the stored record is marked RECEIVED and the SKU's fulfilled
 * count goes up. A background task then sets the local fulfillment flags, while dbFinal posts the
 * purchase to InAPPPurchases/insertPago with up to three attempts. Only a server reply with status
 * 0 leads to consuming one unit, notifying Amazon of fulfillment and reporting success, and the
 * current user set in onUserDataResponse selects which preferences file all of this reads and
 * writes.
 */
package com.fennenex.iapamazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.Data;
import com.fennenex.tools.Functions;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the responses of the Amazon purchasing service, keeps a local
 * record of the purchases and reports the results to the listener.
 */
public class AppPurchasingObserver implements PurchasingListener {
    /**
     * Log tag shared by every class in this file, including the static nested ones.
     */
    private static final String TAG = "IAPAmazon";
    /**
     * Set to true whenever a user data or product data request fails; nothing in this file sets it
     * back to false, so once raised it stays raised for the life of the process.
     */
    public static boolean errorAmazon = false;
    /**
     * Receives every outcome; it must be set through setListener before any response arrives,
     * since each handler calls it directly.
     */
    private AppPurchasingObserverListener listener;
    /**
     * Shared store of purchase records and SKU counts; its current user decides which preferences
     * file is used.
     */
    private final PurchaseDataStorage purchaseDataStorage;
    /**
     * Context handed to AppsFlyer when a completed purchase is tracked in dbFinal.
     */
    public Context mContext;

    public void setListener(AppPurchasingObserverListener listener) {
        this.listener = listener;
    }

    /**
     * Constructs a new observer.
     * 
     * @param activity
     *            not used.
     * @param purchaseDataStorage
     *            used to interact with SharedPreferences so you can have a
     *            persistent record of the purchases.
     */
    public AppPurchasingObserver(Activity activity, PurchaseDataStorage purchaseDataStorage, Context mContex) {
        // The activity argument is not kept; storage works through the activity held by
        // purchaseDataStorage.
        this.purchaseDataStorage = purchaseDataStorage;
        this.mContext = mContex;
    }

    /**
     * Handles the reply to a user data request. On success it stores the user id as current user,
     * which also points storage at that user's preferences file, tells the listener whether the
     * user changed, then asks Amazon for purchase updates. A failed reply raises errorAmazon and
     * reports the request id; NOT_SUPPORTED is ignored.
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.i(TAG, "onGetUserIdResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: "
                + response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
        case SUCCESSFUL:
            final String userId = response.getUserData().getUserId();
            Log.i(TAG, "onGetUserIdResponse: save userId (" + userId + ") as current user");
            // Must run before the purchase updates request and before any purchase response, since
            // isSameAsCurrentUser and the preferences file both depend on the current user.
            boolean currentUserChanged = saveCurrentUser(userId);

            Log.i(TAG, "onGetUserIdResponse: call onGetUserIdResponseSuccess for userId (" + userId + ") userChanged ("
                    + currentUserChanged + ")");
            listener.onGetUserIdResponseSuccessful(userId, currentUserChanged);

            // True when no value was ever stored, so the first run asks Amazon for the full
            // purchase history rather than only changes since the last request.
            boolean updatesReset = purchaseDataStorage.getPurchaseUpdatesReset();
            Log.i(TAG, "onGetUserIdResponse: call initiatePurchaseUpdatesRequest from offset (" + updatesReset + ")");
            // The reply arrives in onPurchaseUpdatesResponse, which only logs it.
            PurchasingService.getPurchaseUpdates(updatesReset);
            break;
        case FAILED:
            errorAmazon = true;
            Log.i(TAG, "onGetUserIdResponse: FAILED");
            listener.onGetUserIdResponseFailed(response.getRequestId());
            break;
        case NOT_SUPPORTED:
        default:
            break;
        }
    }
    
    private boolean saveCurrentUser(String userId) {
        return purchaseDataStorage.saveCurrentUser(userId);
    }

    /**
     * Reports the product data to the listener on success, or the request id on failure with
     * errorAmazon raised; NOT_SUPPORTED is ignored.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.i(TAG, "onItemDataResponse: itemDataRequestStatus (" + status + ")");

        switch (status) {
        case SUCCESSFUL:
            Log.d(TAG, "onItemDataResponse: successful.  The item data map in this response includes the valid SKUs");
            listener.onItemDataResponseSuccessful(response.getProductData());
            break;
        case FAILED:
            errorAmazon = true;
            Log.d(TAG, "onItemDataResponse: failed, should retry request");
            listener.onItemDataResponseFailed(response.getRequestId());
            break;
        case NOT_SUPPORTED:
        default:
            break;
        }
    }

    /**
     * Only logs the request id, status and user id; no receipts from this reply are stored or
     * fulfilled here.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.i(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
    }

    /**
     * Handles the result of a purchase. Replies for a user other than the current one are dropped.
     * SUCCESSFUL saves the receipt and starts both the local fulfillment task and the server
     * report; the other handled statuses delete the stored request and report its SKU.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        final RequestId requestId = response.getRequestId();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.i(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status
                + ")");

        /*
         * Only responses for the current user are handled.
         */
        if (!purchaseDataStorage.isSameAsCurrentUser(userId)) {
            Log.i(TAG, "onPurchaseResponse: userId (" + userId + ") in response is NOT the same as current user!");
            return;
        }

        /*
         * Inspect the status of the response and inform the listener based on
         * that status.
         */
        String sku = null;
        // Stays null for the error statuses when getPurchaseData finds no record, and that null is
        // what the listener receives.
        switch (status) {
        case SUCCESSFUL:
            final Receipt receipt = response.getReceipt();
            Log.i(TAG, "onPurchaseResponse: receipt productType (" + receipt.getProductType() + ") SKU (" + receipt.getSku()
                    + ") receiptId (" + receipt.getReceiptId() + ")");

            // The purchase is valid, and so update the purchase request to reflect that
            Log.i(TAG, "onPurchaseResponse: call savePurchaseReceipt for requestId (" + response.getRequestId() + ")");
            // Returns null when no record is stored under this request id, which is also the case
            // while the stored JSON has no referencia, because PurchaseDataJSON.fromJSON then
            // fails to parse it.
            final PurchaseData purchase = purchaseDataStorage.savePurchaseResponse(response);

            if (purchase == null) {
                // The purchase couldn't be saved.  Log the info and skip the fulfillment.
                Log.i(TAG, "onPurchaseResponse: could not save purchase receipt for requestId (" + response.getRequestId()
                        + "), skipping fulfillment");
            } else {
                Functions.myLog("pago", "final");
                // dbFinal works asynchronously and reports success or failure to the listener
                // itself; this method returns without waiting for it.
                dbFinal(purchase);

                // Mark the purchase as fulfilled in local storage.
                Log.i(TAG, "onPurchaseResponse: fulfill purchase with AsyncTask");
                // Runs alongside dbFinal, so the record is marked fulfilled locally whether or not
                // the server later accepts the purchase.
                new PurchaseResponseSuccessAsyncTask().execute(purchase);
            }
            break;
        case ALREADY_PURCHASED:
            Log.i(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
            // Read before removal so the SKU can still be reported after the record is gone.
            final PurchaseData oldPurchase = purchaseDataStorage.getPurchaseData(requestId);
            purchaseDataStorage.removePurchaseData(requestId);
            if (oldPurchase != null) {
                sku = oldPurchase.getSKU();
            }
            listener.onPurchaseResponseAlreadyEntitled(requestId, sku);
            break;
        case INVALID_SKU:
            // The SKU provided was invalid.
            Log.i(TAG, "onPurchaseResponse: invalid SKU! Should never get here, onItemDataResponse should have disabled buy button already.");
            final PurchaseData invalidPurchase = purchaseDataStorage.getPurchaseData(requestId);
            purchaseDataStorage.removePurchaseData(requestId);
            if (invalidPurchase != null) {
                sku = invalidPurchase.getSKU();
            }
            listener.onPurchaseResponseInvalidSKU(requestId, sku);
            break;
        case FAILED:
            // For this transaction to be retried, the purchase must be initiated again.
            Log.i(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
            final PurchaseData failedPurchase = purchaseDataStorage.getPurchaseData(requestId);
            purchaseDataStorage.removePurchaseData(requestId);
            if (failedPurchase != null) {
                sku = failedPurchase.getSKU();
            }
            // The third argument carries the server reply in dbFinal's failure path; here no
            // server call was made, so null is passed.
            listener.onPurchaseResponseFailed(requestId, sku, null);
            break;
        case NOT_SUPPORTED:
        default:
        	break;
        }
    }
    
    /**
     * Reports a received purchase to the server and drives its retries. The price is copied from
     * the product list held by MainActivity by matching SKU; with no match it stays as it was.
     * Each call raises intentos by one, so a PurchaseData read fresh from storage (intentos 0)
     * gets at most three attempts: after the third failure intentos is 3, not below 3, and
     * onPurchaseResponseFailed gets the last reply.
     */
    private void dbFinal(final PurchaseData purchase){
    	// busco el objecto en la lista de productos, para extraer el precio:
        for (Product p : MainActivity.getItemsAmazon()) {
            if(p.getSku().equals(purchase.getSKU())) {
            	purchase.setPrice(p.getPrice());
                break;
            }
        }
        
        // Counted before the request is sent, so the checks in the callbacks see the number of
        // attempts made so far, including this one.
        purchase.setIntentos(purchase.getIntentos()+1);
        
        // A new task is made for each attempt; both callbacks read its receivedData after it
        // finishes.
        final ConnectToServerAsyncTask finalAT = new ConnectToServerAsyncTask();
        	
        	// Used when the request itself fails; it waits three seconds on a Handler bound to the
        	// calling thread's Looper, then either retries or reports failure.
        	Runnable errorCallback = new Runnable() {
   			@Override
   			public void run() {
   				new Handler().postDelayed(new Runnable() {
   					@Override
   					public void run() {
   						if(purchase.getIntentos() < 3) dbFinal(purchase);
   						else listener.onPurchaseResponseFailed(purchase.getRequestId(), purchase.getSKU(), finalAT.receivedData);
   					}
   				}, 3000);
   			}
   		};
        
   		Runnable onPostExecute = new Runnable() {
			@Override
			public void run() {
				// Success needs a reply whose status is 0; a missing reply or any other status
				// falls through to the same delayed retry as errorCallback.
				if(finalAT.receivedData != null && finalAT.receivedData.optInt("status") == 0){
					// Profit value from the reply's InAPPPurchases object, 0 when the key is
					// absent; it is sent to AppsFlyer as a string in EUR only when
					// config_appflyer_abierto is set.
					float beneficio = (float) finalAT.receivedData.optJSONObject("InAPPPurchases").optDouble("beneficio", 0);
					if(Config.config_appflyer_abierto) {
						AppsFlyerManager.getInstance().trackPurchaseEvent(mContext, beneficio + "" , "EUR");
						Functions.myLog("appsflyer", "beneficio: " + beneficio);
					}
					// Consumo el item
			        consumeItem(purchase.getSKU());
			        // Notify Amazon that the purchase was fulfilled successfully.
			        PurchasingService.notifyFulfillment(purchase.getPurchaseToken(), FulfillmentResult.FULFILLED);
			        Functions.myLog(TAG, "PurchaseResponseSuccessAsyncTask.doInBackground: call listener's onPurchaseResponseSucccess for sku (" + purchase.getSKU() + ")");
			        // Called only after consumeItem and notifyFulfillment, so the listener hears
			        // of success once the unit is consumed locally and Amazon has been told the
			        // token is FULFILLED.
			        listener.onPurchaseResponseSuccess(purchase.requestId, purchase.getSKU(), purchase.getPurchaseToken(), finalAT.receivedData);	
				}else{
					// tras un error esperamos 3 segundos y volvemos a intentar:
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Same rule as errorCallback: attempts 1 and 2 lead to another dbFinal
							// call after three seconds, attempt 3 reports failure.
							if(purchase.getIntentos() < 3) dbFinal(purchase);
							else listener.onPurchaseResponseFailed(purchase.getRequestId(), purchase.getSKU(), finalAT.receivedData);
						}
					}, 3000);
				}
			}
		};
		
		
		// Purchase details for the server; the request id goes in as orderId and referencia is the
		// value saved from the insertTemp reply. A JSONException here only prints a stack trace,
		// and the request is still sent with the keys added so far.
		JSONObject infoEncriptada = new JSONObject();
		try {
			infoEncriptada.put("orderId",purchase.requestId); 
			infoEncriptada.put("pais",Usuario.getInstance().getPaisAbreviatura());
			infoEncriptada.put("price",purchase.getPrice());
			infoEncriptada.put("userStoreID",purchase.getUserId()); 
			infoEncriptada.put("referencia",purchase.getReferencia());
			infoEncriptada.put("purchaseToken",purchase.getPurchaseToken());
			infoEncriptada.put("productId", purchase.getSKU()); 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The payload joins the JSON, Config.ticket, the SKU and the request state with '#'
		// separators and passes them through Functions.encriptar_chorizo with the configured key.
		String chosho = Functions.encriptar_chorizo(infoEncriptada+"#"+Config.ticket+"#"+purchase.getSKU()+"#"+purchase.getRequestState(), Config.config_private_key_chorizo);
		// The result is URL-encoded into the data parameter, with price and country sent beside
		// it; both callbacks travel to the task inside the Connect_Holder.
		finalAT.execute(new Connect_Holder("InAPPPurchases/insertPago", "amazon_store=1&data="+URLEncoder.encode(chosho)+"&price="+purchase.getPrice()+"&pais="+Config.config_country, 2, errorCallback, onPostExecute));
	}
    
    /*
     * Marks one unit of the SKU as consumed in local storage.
     */
    public void consumeItem(String sku) {
        // Retrieve the SKUData for this SKU
        SKUData skuData = purchaseDataStorage.getSKUData(sku);

        // Adds one to the consumed count of the SKU and saves it, which lowers getHaveQuantity by
        // one. It expects a record saved earlier by skuFulfilledQuantityUp, which
        // savePurchaseResponse calls before dbFinal starts.
        Log.i(TAG, "CONSUME PAGO");
        
    	// Consume a consumable and update local storage.
        skuData.consume(1);

    	// Save the consumed quantity.
    	purchaseDataStorage.saveSKUData(skuData);
    }
    
    /**
     * Private AsyncTask class that marks a successful purchase as fulfilled
     * in local storage.
     */
    private class PurchaseResponseSuccessAsyncTask extends AsyncTask<PurchaseData, Void, Boolean> {

        /**
         * Marks the purchase fulfilled in storage off the main thread: first the record found by
         * purchase token, then the one found by request id. Both setters reread the record from
         * storage and save it under both keys, so fields set only on the passed object are not
         * what gets written.
         */
        @Override
        protected Boolean doInBackground(PurchaseData... params) {
            final PurchaseData purchase = params[0];
            final RequestId requestId = purchase.getRequestId();
            final String sku = purchase.getSKU();
            final String purchaseToken = purchase.getPurchaseToken();
            final boolean result = true;

            Log.d(TAG, "PurchaseResponseSuccessAsyncTask.doInBackground: fulfilled SKU (" + sku + ") purchaseToken (" + purchaseToken + ")");

            // Reads the record saved under the token, sets its flag and saves it under both the
            // request id and the token.
            purchaseDataStorage.setPurchaseTokenFulfilled(purchaseToken);

            // Rereads by request id, which the save above has just updated, sets FULFILLED and
            // saves again under both keys.
            purchaseDataStorage.setRequestStateFulfilled(requestId);

            Log.d(TAG, "PurchaseResponseSuccessAsyncTask.doInBackground: completed for requestId (" + requestId + ")");
            // The result is fixed at true.
            return result;
        }
    }
    
    /**
     * Purchase Updates類
     */
    protected static class PurchaseUpdatesData {
        /**
         * Receipts and revoked SKUs for one user, holding the sets passed to the constructor.
         */
        private final Set<Receipt> receipts;
        private final Set<String> revokedSkus;
        private final String userId;
        
        public PurchaseUpdatesData(final String userId, final Set<Receipt> receipts, final Set<String> revokedSkus) {
            this.userId = userId;
            this.receipts = receipts;
            this.revokedSkus = revokedSkus;
        }

        public Set<Receipt> getReceipts() {
            return this.receipts;
        }

        public Set<String> getRevokedSkus() {
            return this.revokedSkus;
        }

        public String getUserId() {
            return this.userId;
        }
        
        @Override
        public String toString() {
            return "PurchaseUpdatesData [userId=" + userId + ", receipts="
                   + receipts + ", revokedSkus=" + revokedSkus + "]";
        }
    }
    
    /**
     * SKUData JSON serialization.
     */
    protected static class SKUDataJSON {
        /**
         * Keys of the stored SKU JSON; changing them makes records saved earlier unreadable by
         * fromJSON.
         */
        private static final String SKU = "sku";
        private static final String FULFILLED_QTY = "fulfilledQty";
        private static final String CONSUMED_QTY = "consumedQty";
        
        /**
         * Writes the SKU and both counts; on a JSONException the error is logged and whatever was
         * added so far is returned.
         */
        public static String toJSON(SKUData skuData) {
            JSONObject json = new JSONObject();
            try {
                json.put(SKU, skuData.getSKU());
                json.put(FULFILLED_QTY, skuData.getFulfilledQuantity());
                json.put(CONSUMED_QTY, skuData.getConsumedQuantity());
            } catch (JSONException e) {
                Log.e(TAG, "toJSON: ERROR serializing: " + skuData);
            }
            
            return json.toString();
        }        

        /**
         * Rebuilds an SKUData from the three keys; bad JSON or any missing key prints the stack
         * trace and returns null, which getSKUData passes on to its caller.
         */
        public static SKUData fromJSON(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                final String sku = json.getString(SKU);
                final int fulfilledQty = json.getInt(FULFILLED_QTY);
                final int consumedQty = json.getInt(CONSUMED_QTY);
                
                SKUData skuData = new SKUData(sku);
                skuData.setFulfilledQuantity(fulfilledQty);
                skuData.setConsumedQuantity(consumedQty);
                
                return skuData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }        
    }
    
    /**
     * SKUData class
     */
    public static class SKUData {
        /**
         * SKU name, also the preferences key under which this record is saved.
         */
        private final String sku;
        private int fulfilledQuantity;
        private int consumedQuantity;

        public SKUData(String sku) {
            this.sku = sku;
            this.fulfilledQuantity = 0;
            this.consumedQuantity = 0;
        }

        public String getSKU() {
            return this.sku;
        }        
        
        /**
         * savePurchaseResponse adds 1 per received purchase through skuFulfilledQuantityUp.
         */
        public void addFulfilledQuantity(int qty) {
            this.fulfilledQuantity += qty;
        }
        
        public int getFulfilledQuantity() {
            return this.fulfilledQuantity;
        }
        
        public void setFulfilledQuantity(int qty) {
            this.fulfilledQuantity = qty;
        }
        
        public int getConsumedQuantity() {
            return this.consumedQuantity;
        }
        
        public void setConsumedQuantity(int qty) {
            this.consumedQuantity = qty;
        }
        
        /**
         * Units still held: for example, 3 fulfilled and 1 consumed gives 2.
         */
        public int getHaveQuantity() {
            return this.fulfilledQuantity - this.consumedQuantity;
        }
        
        public void consume(int qty) {
            this.consumedQuantity += qty;
        }

        @Override
        public String toString() {
            return "SKUData [sku=" + sku + ", fulfilledQuantity=" + fulfilledQuantity + ", consumedQuantity=" + consumedQuantity + "]";
        }
    }

	/**
	 * PurchaseData JSON serialization.
	 */
	protected static class PurchaseDataJSON {
		/**
		 * Keys of the stored purchase JSON; userId, price and intentos have no key, so a record
		 * read back has them null, null and 0.
		 */
		private static final String REQUEST_ID = "requestId";
		private static final String REQUEST_STATE = "requestState";
		private static final String PURCHASE_TOKEN = "purchaseToken";
		private static final String PURCHASE_TOKEN_FULFILLED = "purchaseTokenFulfilled";
		private static final String SKU = "sku";
		private static final String REFERENCIA = "referencia";

		public static String toJSON(PurchaseData purchaseData) {
			JSONObject json = new JSONObject();
			try {
				// RequestId is not a JSON type, so it is written in its string form and read back
				// with RequestId.fromString.
				json.put(REQUEST_ID, purchaseData.getRequestId());
				json.put(REQUEST_STATE, purchaseData.getRequestStateAsInt());
				// Put even when null; with org.json a null value removes the key, and fromJSON
				// reads this key with getString, which fails when it is missing.
				json.put(REFERENCIA, purchaseData.getReferencia());
				// Token, SKU and flag are written only when present, and fromJSON reads them with
				// opt methods so their absence is not an error.
				if(purchaseData.getPurchaseToken() != null)
					json.put(PURCHASE_TOKEN, purchaseData.getPurchaseToken());
				if(purchaseData.getSKU() != null)
					json.put(SKU, purchaseData.getSKU());
				if(purchaseData.isPurchaseTokenFulfilled())
					json.put(PURCHASE_TOKEN_FULFILLED, true);
			}
			catch (JSONException e) {
				Log.e(TAG, "toJSON: ERROR serializing: " + purchaseData);
			}
			return json.toString();
		}

		/**
		 * Returns null for null input or on any JSONException, including a missing requestId,
		 * referencia or requestState key.
		 */
		public static PurchaseData fromJSON(String jsonStr) {
			if(jsonStr == null)
				return null;

			try {
				JSONObject json = new JSONObject(jsonStr);
				final RequestId requestId = RequestId.fromString(json.getString(REQUEST_ID));
				final String reference = json.getString(REFERENCIA);
				final int requestStateInt = json.getInt(REQUEST_STATE);
				// optString gives an empty string, not null, when the key is absent, so a reloaded
				// record without a token has "" as its purchase token.
				final String purchaseToken = json.optString(PURCHASE_TOKEN);
				final String sku = json.optString(SKU);
				final boolean purchaseTokenFulfilled = json.optBoolean(PURCHASE_TOKEN_FULFILLED);

				PurchaseData purchaseData = new PurchaseData(requestId, sku);
				// An unknown state code leaves requestState null.
				purchaseData.setRequestState( RequestState.valueOf(requestStateInt) );
				purchaseData.setPurchaseToken(purchaseToken);
				purchaseData.setSKU(sku);
				purchaseData.setReferencia(reference);
				if (purchaseTokenFulfilled) {
					purchaseData.setPurchaseTokenFulfilled();
				}
				return purchaseData;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}        
	}

	/**
	 * One purchase request as tracked by this file, keyed by its Amazon request id.
	 */
	public static class PurchaseData {
		private final RequestId requestId;
		private RequestState requestState;
		private String purchaseToken;
		private String sku;
		/**
		 * Set once the purchase token is marked fulfilled; there is no setter to clear it.
		 */
		private boolean purchaseTokenFulfilled;
		private String userId;
		/**
		 * Value returned by the server from insertTemp and sent back with insertPago.
		 */
		private String referencia;
		/**
		 * Product price filled in by dbFinal from MainActivity's product list; it is not
		 * persisted.
		 */
		private String price;
		/**
		 * Number of server attempts made with this object; dbFinal and dbTmpYconsumirItem each
		 * stop retrying at 3. It is not persisted, so each object read from storage starts at 0.
		 */
		private int intentos;

		public PurchaseData(RequestId requestId, String sku) {
			this.requestId = requestId;
			this.sku = sku;
			this.intentos = 0;
		}

		public RequestId getRequestId() {
			return requestId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public RequestState getRequestState() {
			return requestState;
		}

		public void setRequestState(RequestState requestState) {
			this.requestState = requestState;
		}

		public String getReferencia() {
			return referencia;
		}

		public void setReferencia(String referencia) {
			this.referencia = referencia;
		}
		
		/**
		 * Integer code written to the stored JSON; see RequestState for the values.
		 */
		public int getRequestStateAsInt() {
			return requestState.getState();
		}

		public String getPurchaseToken() {
			return purchaseToken;
		}

		public void setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
		}

		public String getSKU() {
			return sku;
		}

		public void setSKU(String sku) {
			this.sku = sku;
		}

		public void setPurchaseTokenFulfilled() {
			this.purchaseTokenFulfilled = true;
		}

		public boolean isPurchaseTokenFulfilled() {
			return this.purchaseTokenFulfilled;
		}

		/**
		 * Builds readable text rather than JSON; storage uses PurchaseDataJSON.toJSON instead.
		 */
		public String toJSON() {
			return "{requestId=" + requestId + ", userId=" + userId 
					+ ", requestState=" + requestState + ", purchaseToken=" + purchaseToken
					+ ", sku=" + sku + ", purchaseTokenFulfilled=" + purchaseTokenFulfilled + ", reference="+referencia+"]";
		}

		@Override
		public String toString() {
			return "PurchaseData [requestId=" + requestId + ", userId=" + userId 
					+ ", requestState=" + requestState + ", purchaseToken=" + purchaseToken 
					+ ", sku=" + sku + ", purchaseTokenFulfilled=" + purchaseTokenFulfilled + ", reference="+referencia+"]";
		}

		public int getIntentos() {
			return intentos;
		}

		public void setIntentos(int intentos) {
			this.intentos = intentos;
		}
		
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	/**
	 * Lifecycle of a stored request: SENT when created by newPurchaseData, RECEIVED when Amazon's
	 * receipt is saved, FULFILLED once the background task marks it. The integer code is what gets
	 * stored, so renumbering a constant changes how saved records read back.
	 */
	public static enum RequestState {
		NOT_AVAILABLE(0),
		SENT(1),
		RECEIVED(2),
		FULFILLED(3);

		private int state;

		RequestState(int state) {
			this.state = state;
		}

		public int getState() {
			return this.state;
		}

		/**
		 * Overloads the enum's built-in valueOf(String) with a lookup by stored code, scanning
		 * every constant.
		 */
		public static RequestState valueOf(int code) {
			for (RequestState state : RequestState.values()) {
				if (state.getState() == code) {
					return state;
				}
			}
			// Reached for any code without a constant, for example 7.
			return null;
		}
	}
    
    /**
     * Class used to write and read from SharedPreferences.
     */
    public static class PurchaseDataStorage {
        /**
         * Used only to open the preferences file.
         */
        private final Activity activity;
        /**
         * User id from the last successful user data reply; it is also the name of the preferences
         * file, so it must be set before any read or write.
         */
        private String currentUser;
        /**
         * Cached handle on the current user's preferences file; null means it is reopened on next
         * use.
         */
        private SharedPreferences savedUserRequestsAndPurchaseReceipts;

        public PurchaseDataStorage(Activity activity) {
            this.activity = activity;
        }

        // ******************************************************
        // current user operations
        // ******************************************************

        public boolean saveCurrentUser(String userId) {
            // True on the first call and whenever the id differs; for example null then "u1" gives
            // true, and "u1" again gives false.
            boolean userChanged = currentUser == null || !currentUser.equals(userId);
            
            // The cached file handle is dropped below even when the id is unchanged, so the next
            // access reopens it.
            currentUser = userId;
            

            Log.d(TAG, "saveCurrentUser: " + userId);

            // The SharedPreferences file is per user, so drop the cached
            // reference; it is reopened for the new current user on next use.
            resetSavedUserRequestsAndPurchaseReceipts();
            
            return userChanged;
        }

        public boolean isSameAsCurrentUser(String userId) {
        	// Needs a current user, which onUserDataResponse sets before purchase replies are
        	// expected.
        	return currentUser.equals(userId);
        }

        // ******************************************************
        // requestId operations
        // ******************************************************

        private void addRequestId(RequestId requestId) {
            // Read, change, write: the whole set is stored as one pipe-joined string under
            // REQUEST_IDS.
            final Set<RequestId> requestIds = getRequestsIdsSet(REQUEST_IDS);
            requestIds.add(requestId);
            putRequestIdSet(REQUEST_IDS, requestIds);
        }

        /**
         * Same read, change, write cycle as addRequestId, removing instead of adding.
         */
        private void removeRequestId(RequestId requestId) {
            final Set<RequestId> requestIds = getRequestsIdsSet(REQUEST_IDS);
            requestIds.remove(requestId);
            putRequestIdSet(REQUEST_IDS, requestIds);
        }

        /**
         * Parses a new set from storage on each call; changing it does not change what is stored.
         */
        public Set<RequestId> getAllRequestIds() {
            return getRequestsIdsSet(REQUEST_IDS);
        }

        // ******************************************************
        // purchase data operations
        // ******************************************************

        public PurchaseData savePurchaseResponse(PurchaseResponse response) {
            // Saves the receipt of a successful purchase onto the record created by
            // newPurchaseData and returns it, or null when no record is readable under the request
            // id.
            final RequestId requestId = response.getRequestId();
            final String userId = response.getUserData().getUserId();
            final Receipt receipt = response.getReceipt();

            if (!doesRequestIdMatchSentRequestId(requestId)) {
                Log.i(TAG, "savePurchaseReceipt: requestId (" + requestId
                        + ") does NOT match any requestId sent before!");
                return null;
            }

            // The receipt id is used as the purchase token, which also becomes a second
            // preferences key for the same record.
            final String purchaseToken = receipt.getReceiptId();
            final String sku = receipt.getSku();

            // Not null here, since doesRequestIdMatchSentRequestId has just read the same key. The
            // receipt's SKU is not copied onto the record; its stored SKU stays the one given to
            // newPurchaseData.
            final PurchaseData purchase = getPurchaseData(requestId);
            purchase.setUserId(userId);
            purchase.setRequestState(RequestState.RECEIVED);
            purchase.setPurchaseToken(purchaseToken);

            Log.d(TAG, "savePurchaseResponse: saving receiptId (" + purchaseToken + ") sku (" + sku + ") and request state as (" + purchase.getRequestState() + ")");
            savePurchaseData(purchase);

            // Counts the received unit against the receipt's SKU; consumeItem later adds to the
            // consumed count of the same SKU.
            skuFulfilledQuantityUp(sku);

            return purchase;
        }

        /**
         * A request counts as sent when a parsable record exists under its id; REQUEST_IDS is not
         * consulted.
         */
        private boolean doesRequestIdMatchSentRequestId(final RequestId currentRequestId) {
            PurchaseData data = getPurchaseData(currentRequestId);
            if (data != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Creates the SKU record with zero counts on first use, then adds 1 and saves; for example
         * fulfilled 2 becomes 3.
         */
        public void skuFulfilledQuantityUp(String sku) {
            SKUData skuData = getOrCreateSKUData(sku);
            skuData.addFulfilledQuantity(1);
            
            Log.i(TAG, "skuFulfilledQuantityUp: fulfilledQuantity increased to (" + skuData.getFulfilledQuantity() + ") for sku (" + sku + "), save SKU data");
            saveSKUData(skuData);
        }

        public void setRequestStateFulfilled(RequestId requestId) {
            final PurchaseData purchase = getPurchaseData(requestId);
            purchase.setRequestState(RequestState.FULFILLED);
            savePurchaseData(purchase);
            Log.i(TAG, "setRequestStateFulfilled: requestId (" + requestId + ") setting requestState to (" + purchase.getRequestState() + ")");
        }

        /**
         * False both when no record exists and when the state is anything other than SENT.
         */
        public boolean isRequestStateSent(RequestId requestId) {
            final PurchaseData purchase = getPurchaseData(requestId);
            if (purchase == null) {
                return false;
            }

            return RequestState.SENT == purchase.getRequestState();
        }

        /**
         * Looks the record up by purchase token, so savePurchaseResponse must have stored that
         * token first.
         */
        public void setPurchaseTokenFulfilled(String purchaseToken) {
            final PurchaseData purchase = getPurchaseDataByPurchaseToken(purchaseToken);
            purchase.setPurchaseTokenFulfilled();
            Log.i(TAG, "setPurchaseTokenFulfilled: set purchaseToken (" + purchaseToken + ") as fulfilled");
            savePurchaseData(purchase);
        }

        /**
         * False when nothing is stored under the token.
         */
        public boolean isPurchaseTokenFulfilled(String purchaseToken) {
            final PurchaseData purchase = getPurchaseDataByPurchaseToken(purchaseToken);
            if (purchase == null) {
                return false;
            }

            return purchase.isPurchaseTokenFulfilled();
        }

        /**
         * Starts tracking a purchase request: the id joins REQUEST_IDS, a SENT record is saved,
         * and the server is told through dbTmpYconsumirItem. This must come before Amazon's
         * purchase reply is handled, since savePurchaseResponse only accepts ids with a stored
         * record.
         */
        public PurchaseData newPurchaseData(RequestId requestId, String sku) {
            addRequestId(requestId);
            final PurchaseData purchase = new PurchaseData(requestId, sku);
            purchase.setRequestState(RequestState.SENT);
            savePurchaseData(purchase);
            Functions.myLog("pago", "temp");
            // Returns at once; the referencia arrives later and is then saved onto this same
            // object through savePurchaseData.
            dbTmpYconsumirItem(purchase);

            Log.d(TAG, "newPurchaseData: adding requestId (" + requestId + ") to saved list and setting request state to (" + purchase.getRequestState() + ")");           

            return purchase;
        }

        /**
         * Writes the same JSON under the request id and, once a token is known, under the token
         * too, so either key finds the record; later changes go through here so both copies stay
         * equal.
         */
        public void savePurchaseData(PurchaseData purchase) {
            final String purchaseJSON = PurchaseDataJSON.toJSON(purchase);
            Log.d(TAG, "savePurchaseData: saving for requestId (" + purchase.getRequestId() + ") json: " + purchaseJSON);
            putString(purchase.getRequestId().toString(), purchaseJSON);

            final String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken != null) {
                Log.d(TAG, "savePurchaseData: saving for purchaseToken (" + purchaseToken + ") json: " + purchaseJSON);
                putString(purchaseToken, purchaseJSON);
            }            
        }

        /**
         * Null when nothing is stored, and also when the stored JSON cannot be parsed.
         */
        public PurchaseData getPurchaseData(RequestId requestId) {
            String jsonStr = getString(requestId.toString());
            if (jsonStr == null) {
                return null;
            }
            return PurchaseDataJSON.fromJSON(jsonStr);
        }

        public PurchaseData getPurchaseDataByPurchaseToken(String purchaseToken) {
            String jsonStr = getString(purchaseToken);
            if (jsonStr == null) {
                return null;
            }
            return PurchaseDataJSON.fromJSON(jsonStr);
        }

        // ******************************************************
        // SKU data operations
        // ******************************************************

        public SKUData newSKUData(String sku) {
            Log.d(TAG, "newSKUData: creating new SKUData for sku (" + sku + ")");
            return new SKUData(sku);
        }

        /**
         * The SKU name is the key; request ids, purchase tokens, SKU names and the two fixed keys
         * all share the one per-user file.
         */
        public void saveSKUData(SKUData skuData) {
            final String skuDataJSON = SKUDataJSON.toJSON(skuData);
            Log.d(TAG, "saveSKUData: saving for sku (" + skuData.getSKU() + ") json: " + skuDataJSON);
            putString(skuData.getSKU(), skuDataJSON);
        }

        /**
         * Null when no record exists or it cannot be parsed.
         */
        public SKUData getSKUData(String sku) {
            String jsonStr = getString(sku);
            if (jsonStr == null) {
                return null;
            }
            return SKUDataJSON.fromJSON(jsonStr);
        }

        /**
         * A new record is not saved here; callers save it after changing it.
         */
        public SKUData getOrCreateSKUData(String sku) {
            SKUData data = getSKUData(sku);
            if (data == null) {
                data = newSKUData(sku);
            }
            return data;
        }

        // ******************************************************
        // purchase updates methods
        // ******************************************************

        public void savePurchaseUpdatesReset(Boolean reset) {
            // Stored as the text "true" or "false".
            putString(PURCHASE_UPDATES_OFFSET, reset.toString());
        }

        /**
         * Returns true when nothing has been stored; otherwise parses the stored text, where
         * anything but "true" (ignoring case) gives false.
         */
        public boolean getPurchaseUpdatesReset() {
            String offsetStr = getString(PURCHASE_UPDATES_OFFSET);
            if (offsetStr == null) {
                Log.i(TAG, "getPurchaseUpdatesOffset: no previous offset saved, use Offset.BEGINNING");
                return true;
            } else {
                boolean reset = Boolean.parseBoolean(offsetStr);
                return reset;
            }
        }

        // ******************************************************
        // remove
        // ******************************************************

        /*
         * Removes the stored purchase data of the request and its request id
         * from local storage.
         */
        public void removePurchaseData(RequestId requestId) {
            // Removes only the key named by the request id; a copy saved under the purchase token
            // stays in the file.
            remove(requestId);
            removeRequestId(requestId);
        }

        // ******************************************************
        // SharedPreferences base methods
        // ******************************************************

        /**
         * Clears the cached {@link SharedPreferences} reference so that it is
         * reopened for the current user on next access.
         */
        private void resetSavedUserRequestsAndPurchaseReceipts() {
            this.savedUserRequestsAndPurchaseReceipts = null;
        }

        /**
         * Opens the preferences file named after currentUser on first use and keeps it until
         * saveCurrentUser clears it.
         */
        private SharedPreferences getSavedUserRequestsAndPurchaseReceipts() {
            if (null != savedUserRequestsAndPurchaseReceipts) {
                return savedUserRequestsAndPurchaseReceipts;
            }
            
            savedUserRequestsAndPurchaseReceipts = this.activity.getSharedPreferences(currentUser, Activity.MODE_PRIVATE);
            return savedUserRequestsAndPurchaseReceipts;
        }

        /**
         * Reads the pipe-joined set stored under the key; an absent key gives an empty set.
         */
        protected Set<RequestId> getRequestsIdsSet(final String setKey) {
            final Set<RequestId> emptySet = new HashSet<RequestId>();
            return getRequestsIdsSet(setKey, emptySet);
        }

        protected Set<RequestId> getRequestsIdsSet(final String setKey, final Set<RequestId> defaultValues) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            // Also refreshes the cached handle, which putRequestIdSet then uses directly.
            return convertPipeDelimitedToList(getString(setKey));
        }

        /*
         * Parses a list delimited by a pipe character.
         */
        private Set<RequestId> convertPipeDelimitedToList(String pipeDelimited) {
            // For example "a|b" gives a set of two ids, and null or "" gives an empty set;
            // StringTokenizer skips empty tokens between two pipes.
            final Set<RequestId> set = new HashSet<RequestId>();
            if (null == pipeDelimited || "".equals(pipeDelimited)) {
                return set;
            }
            final StringTokenizer tokenizer = new StringTokenizer(pipeDelimited, "|");
            while (tokenizer.hasMoreTokens()) {
                set.add(RequestId.fromString(tokenizer.nextToken()));
            }
            return set;
        }

        /**
         * Uses the cached handle without reopening it, so a read through getRequestsIdsSet comes
         * first, as addRequestId and removeRequestId do.
         */
        protected void putRequestIdSet(final String setKey, final Set<RequestId> values) {
            final SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
            editor.putString(setKey, convertListToPipeDelimited(values));
            editor.apply();
        }

        /**
         * Joins with '|' in the set's iteration order, for example {a, b} gives "a|b"; null or
         * empty gives "".
         */
        private String convertListToPipeDelimited(final Set<RequestId> values) {
            if (null == values || values.isEmpty()) {
                return "";
            }

            final StringBuilder sb = new StringBuilder();
            final Iterator<RequestId> iter = values.iterator();
            while (iter.hasNext()) {
                sb.append(iter.next());
                if (iter.hasNext()) {
                    sb.append("|");
                }
            }
            return sb.toString();
        }

        /**
         * apply() updates the in-memory preferences at once and writes to disk in the background.
         */
        protected void putString(final String key, final String value) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            final SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
            editor.putString(key, value);
            editor.apply();
        }

        protected int getInt(final String key, final int defaultValue) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            return savedUserRequestsAndPurchaseReceipts.getInt(key, defaultValue);
        }

        /**
         * Like putRequestIdSet, this writes through the cached handle, which must already be open.
         */
        protected void putInt(final String key, final int value) {
            final SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
            editor.putInt(key, value);
            editor.apply();
        }

        protected String getString(final String key) {
            return getString(key, null);
        }

        protected String getString(final String key, final String defaultValue) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            return savedUserRequestsAndPurchaseReceipts.getString(key, defaultValue);
        }

        protected boolean getBoolean(final String key) {
            return getBoolean(key, false);
        }

        protected boolean getBoolean(final String key, final boolean defaultValue) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            return savedUserRequestsAndPurchaseReceipts.getBoolean(key, defaultValue);
        }

        protected void putBoolean(final String key, final boolean value) {
            savedUserRequestsAndPurchaseReceipts = getSavedUserRequestsAndPurchaseReceipts();
            final SharedPreferences.Editor editor = savedUserRequestsAndPurchaseReceipts.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        /**
         * Removes the entry keyed by the request id's string form.
         */
        protected void remove(final RequestId requestId) {
            final SharedPreferences.Editor editor = getSavedUserRequestsAndPurchaseReceipts().edit();
            editor.remove(requestId.toString());
            editor.apply();
        }

        /**
         * Fixed keys kept in the same per-user file as purchase and SKU records.
         */
        public static final String PURCHASE_UPDATES_OFFSET = "PURCHASE_UPDATES_OFFSET";
        public static final String REQUEST_IDS = "REQUEST_IDS";
        /**
         * Registers a new request with the server through InAPPPurchases/insertTemp and saves the
         * referencia from a status 0 reply onto the purchase. After a failure it retries after
         * three seconds while fewer than three attempts have been made; after the third failure
         * nothing is reported and the record keeps no referencia. The returned true only means the
         * request was started.
         */
        private boolean dbTmpYconsumirItem(final PurchaseData purchase){
        	// Counted before sending; for a new record this goes 1, 2, 3 across attempts.
        	purchase.setIntentos(purchase.getIntentos()+1);
        	
        	// A fresh task per attempt; both callbacks read its receivedData.
        	final ConnectToServerAsyncTask dbTmp = new ConnectToServerAsyncTask();
        	
        	Runnable errorCallback = new Runnable() {
				@Override
				public void run() {
					// Unlike dbFinal, reaching the limit ends without calling the listener.
					if(purchase.getIntentos() < 3) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								dbTmpYconsumirItem(purchase);
							}
						}, 3000);
					}
				}
			};
			
			Runnable onPostExecute = new Runnable() {
				@Override
				public void run() {
					// Only status 0 counts as success; any other reply takes the retry path below.
					if(dbTmp.receivedData != null && dbTmp.receivedData.optInt("status") == 0){
						// guardamos la referencia recibida en el data del purchase
						purchase.setReferencia(Data.getInstance(dbTmp.receivedData).getJSONObject("InAPPPurchases").getString("referencia").toString());
						// Saving adds the referencia key, which PurchaseDataJSON.fromJSON requires
						// before getPurchaseData can return this record.
						savePurchaseData(purchase);		
					}else{
						// tras un error esperamos 3 segundos y volvemos a intentar:
						if(purchase.getIntentos() < 3) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									dbTmpYconsumirItem(purchase);
								}
							}, 3000);
						}
					}
				}
			};
        	
			// Only order id, country and price are sent at this stage; price is whatever the
			// object holds, since only dbFinal fills it from the product list.
			JSONObject infoEncriptada = new JSONObject();
			try {
				// orderId == requestId
				infoEncriptada.put("orderId",purchase.requestId); 
				infoEncriptada.put("pais",Usuario.getInstance().getPaisAbreviatura());
				infoEncriptada.put("price",purchase.getPrice());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Same payload scheme as dbFinal: JSON, Config.ticket and SKU joined by '#', with no
			// request state.
			String chosho = Functions.encriptar_chorizo(infoEncriptada+"#"+Config.ticket+"#"+purchase.getSKU(), Config.config_private_key_chorizo);
    		dbTmp.execute(new Connect_Holder("InAPPPurchases/insertTemp", "amazon_store=1&data="+URLEncoder.encode(chosho), 2, errorCallback, onPostExecute));
    		
        	return true;
        }
    }    

}
