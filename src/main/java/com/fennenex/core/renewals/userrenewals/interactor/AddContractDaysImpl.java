/*
 * Sends an add-contract-days request for one player off the main thread and reports back on the
 * main thread. execute stores its arguments in fields and hands itself to the thread executor,
 * whose run reads them, so execute must come first.
 */
package com.fennenex.core.renewals.userrenewals.interactor;

import com.fennenex.busevents.renewals.OnAddContractDays;
import com.fennenex.connect.Connect;
import com.fennenex.data.Jugador;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddContractDaysImpl extends InteractorImpl implements AddContractDays {

    private AddContractDays.Callback callback;
    private Jugador player;
    private int days;

    @Override
    public void execute(int days, Jugador player, AddContractDays.Callback callback) {
        // The base class gets the same callback so its error notices reach the caller.
        super.callback = this.callback = callback;
        this.player = player;
        this.days = days;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("cantidad", days + "");
            params.put("id_jugador", player.getId() + "");
            String jsonStr = Connect.getInstance().execute("Contracts/addContractDays", params);
            // The raw reply goes to updateData before it is parsed, so a reply that fails to parse
            // still reaches updateData and then lands in the catch.
            updateData(jsonStr);

            JSONObject json = new JSONObject(jsonStr);
            notifyStatusServerError(json);
            boolean error = ErrorManager.getInstance().check(json);

            // Only a reply that passes the error check posts OnAddContractDays and calls the
            // success callback; a thrown exception becomes a connection error with its message.
            if (!error) {
                EventBus.getDefault().post(new OnAddContractDays());
                notifyOnAddContractDaysSuccess();
            }

        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnAddContractDaysSuccess() {
        mainThread.post(() -> callback.onAddContractDaysSuccess(player, days));
    }
}
