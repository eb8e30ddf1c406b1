/*
 * Handles a contract-renewal push. It posts an OnRenewalsNotification event, rebuilds the player
 * from JSON in the bundle, and opens the screen that matches the bid result. An "estado" of OK
 * opens RenewalShowFragment, KO opens RenegotiateFragment, and any other or missing value opens
 * nothing.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;

import com.fennenex.busevents.renewals.OnRenewalsNotification;
import com.fennenex.core.MainActivity;
import com.fennenex.core.renewals.renegotiate.RenegotiateFragment;
import com.fennenex.core.renewals.renewalshow.RenewalShowFragment;
import com.fennenex.data.Jugador;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RenewalsNotification extends NotificationBase {

    private static final String WON_BID     = "OK";
    private static final String OUTBIDDEN   = "KO";

    @Override
    public void show(MainActivity miInterfaz, Bundle bunble) {
        // Posted before the player is parsed, so subscribers hear of the notification even when no
        // screen opens.
        EventBus.getDefault().post(new OnRenewalsNotification());
        Jugador jugador = obtainPlayer(bunble);

        if(jugador == null) return;

        if(hasWonTheBid(bunble)) {
            miInterfaz.cambiarDeFragment(RenewalShowFragment.newInstance(jugador, 0));
        } else if(hasBeenOutbidden(bunble)) {
            miInterfaz.cambiarDeFragment(RenegotiateFragment.newInstance(jugador));
        }
    }

    private boolean hasBeenOutbidden(Bundle bundle) {
        return bundle.containsKey("estado") && OUTBIDDEN.equals(bundle.getString("estado"));
    }

    private boolean hasWonTheBid(Bundle bundle) {
        return bundle.containsKey("estado") && WON_BID.equals(bundle.getString("estado"));
    }

    private Jugador obtainPlayer(Bundle bundle) {
        // The player arrives as a JSON string under this key. Any parse or constructor failure
        // yields null, and show then stops after posting the event.
        if(!bundle.containsKey("jugador3")) return null;

        try {
            JSONObject jugadorJSON = new JSONObject(bundle.getString("jugador3"));
            return new Jugador(jugadorJSON);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
