/*
 * Shared request flow for renewal actions. A subclass supplies the service name and form fields,
 * and run() sends them through Connect. If the response has no errors, it publishes the current
 * auctions list and feed on the EventBus, then lets the subclass report success. Any exception
 * along the way is reported as a connection error with its message.
 */
package com.fennenex.core.renewals.renegotiate.interactor;

import com.fennenex.busevents.navigation.OnAvailableRenewalsUpdate;
import com.fennenex.busevents.renewals.OnRenewalsUpdate;
import com.fennenex.connect.Connect;
import com.fennenex.core.renewals.model.FeedPlayer;
import com.fennenex.data.Jugador;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RenegotiateUseCase extends InteractorImpl {

    @Override
    public void run() {

        try {
            String service = getService();
            Map<String, String> post = obtainPost();

            String strResponse = Connect.getInstance().execute(service, post);
            updateData(strResponse);
            JSONObject response = new JSONObject(strResponse);

            notifyStatusServerError(response);

            // The refresh and success steps run only when the error manager finds no error in the
            // response.
            if (!ErrorManager.getInstance().check(response)) {

                // A missing Contracts object, subastas_actuales array or feed_subastas array makes
                // these calls throw, and the catch turns that into a connection error.
                List<Jugador> playerList = obtainPlayers( response.optJSONObject("Contracts").optJSONArray("subastas_actuales"));

                Gson gson = new Gson();
                JSONArray feedArray = response.optJSONObject("Contracts").optJSONArray("feed_subastas");
                Type listType = new TypeToken<List<FeedPlayer>>() {}.getType();
                List<FeedPlayer> feedList = gson.fromJson(feedArray.toString(), listType);

                // The available-renewals count equals the number of current auctions. For example,
                // three entries in subastas_actuales set it to 3 before the navigation event is
                // posted.
                Usuario.getInstance().setAvailableRenewals( playerList.size());
                EventBus.getDefault().post( new OnAvailableRenewalsUpdate());

                EventBus.getDefault().post( new OnRenewalsUpdate(playerList,feedList) );

                notifyOnSuccess(response);
            }
        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }

    private List<Jugador> obtainPlayers(JSONArray array){
        List<Jugador> list = new ArrayList<>();

        for ( int i = 0; i< array.length(); i++){
            list.add( new Jugador( array.optJSONObject(i)));
        }

        return list;
    }

     protected abstract String getService();
     protected abstract Map<String, String> obtainPost();
     protected abstract void notifyOnSuccess(JSONObject response);
}
