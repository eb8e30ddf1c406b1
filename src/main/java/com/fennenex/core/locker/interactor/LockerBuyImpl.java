/*
 * Sends the purchase of one shirt to Jerseys/buy on a worker thread and, on success, marks it
 * owned and calls onBuy on the main thread. execute stores the shirt and the callback in fields,
 * then runs this through threadExecutor, and run reads both. An IOException or JSONException is
 * reported as a connection error. A response flagged by ErrorManager ends the run without onBuy.
 * The configuration parsed by Gson is only passed to notifyStatusServerError.
 */
package com.fennenex.core.locker.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.locker.model.LockerConfiguration;
import com.fennenex.core.locker.model.LockerShirtData;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerBuyImpl extends InteractorImpl implements LockerOp{

    private final String SERVICE = "Jerseys/buy";
    private final String PARAM_ID = "id";

    private Gson gson;

    private LockerOpCallback callback;
    private LockerShirtData shirt;

    public LockerBuyImpl(){
        gson = new GsonBuilder().create();
    }

    @Override
    public void run() {
        //Connect
        String result;
        final Map<String, String> params = new HashMap<>();
        // The id is sent as a decimal string, so shirt 42 goes as id=42.
        params.put(PARAM_ID, "" + shirt.getIdShirt());
        try {
            result = Connect.getInstance().execute(SERVICE, params);
        } catch (IOException e) {
            notifyOnConnectionError(callback, e.getMessage());
            return;
        }

        //Update data and get sessions data
        try {

			/* Update data */
            updateData(result);

            final LockerConfiguration lockerConfiguration = gson.fromJson(result, LockerConfiguration.class);
            notifyStatusServerError(callback, lockerConfiguration);

			/* Chequeamos si hay errores */
            JSONObject json = new JSONObject(result);
            if(ErrorManager.getInstance().check(json)) return;

            notifyOperation();

        }
        catch (JSONException e) {
            notifyOnConnectionError(callback, e.getMessage());
        }
    }

    @Override
    public void execute(LockerShirtData shirt, LockerOpCallback callback) {
        this.callback = callback;
        this.shirt = shirt;
        threadExecutor.run(this);
    }

    /**
     * Post a runnable in main thread to notify the callback from {@link LockerOp}
     *
     */
    private void notifyOperation(){
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                // Marked owned on the main thread just before onBuy, so the callback already sees
                // the shirt as owned, and any list holding the same object shows it that way on
                // its next redraw.
                shirt.setOwned(true);
                callback.onBuy(shirt);
            }
        });
    }
}
